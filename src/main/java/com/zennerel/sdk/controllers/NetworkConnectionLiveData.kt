/*
 * LiveData that posts true when a network becomes available and false when one is lost. The system
 * callback is registered only while the LiveData has active observers and removed when the last
 * one goes inactive; before any callback fires it holds no value.
 */
package com.zennerel.sdk.controllers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

public class NetworkConnectionLiveData(context: Context) : LiveData<Boolean>() {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * System callbacks may arrive off the main thread, so the state is delivered with postValue.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postConnectionState(this@NetworkConnectionLiveData , true)
        }

        override fun onLost(network: Network) {
            postConnectionState(this@NetworkConnectionLiveData , false)
        }
    }

    override fun onActive() {
        super.onActive()
        val builder = NetworkRequest.Builder()
        val networkRequest = builder.build()
        connectivityManager.registerNetworkCallback(networkRequest , networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    companion object {
        fun postConnectionState(networkConnectionLiveData : NetworkConnectionLiveData , isConnect: Boolean) {
            networkConnectionLiveData.postValue(isConnect)
        }
    }
}
