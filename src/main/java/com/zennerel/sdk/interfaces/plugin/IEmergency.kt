/*
 * Emergency-channel plugin contract: init from a data string, then login, logout, exit, pay and
 * Activity results.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.models.param.PayOrderParams
import org.json.JSONException

/**
 * @Description : 紧急通道
 */
interface IEmergency {
    /**
     * Callers must handle the JSONException that init is declared to throw.
     */
    @Throws(JSONException::class)
    fun init(initData: String)
    fun login()
    fun logout()
    fun exitGame(activity: Activity)
    /**
     * params carries the order placed with the merge server.
     */
    fun pay(params: PayOrderParams)
    fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    companion object {
        // Type code 8 marks emergency plugins.
        const val PLUGIN_TYPE = 8
    }
}
