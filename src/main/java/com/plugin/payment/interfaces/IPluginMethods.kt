/*
 * Declares the contract a payment plugin implements: setup with an Activity and channel list,
 * support checks, showing payment with a callback, result forwarding and teardown.
 */
package com.plugin.payment.interfaces

import android.app.Activity
import android.content.Intent
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel

interface IPluginMethods {
    fun init(activity: Activity, channelList: List<PayChannel>)

    fun isSupport(params: OrderParams): Boolean

    fun showPay(params: OrderParams, callback: IPayCallback)

    fun onActivityResult(params: OrderParams, requestCode: Int, resultCode: Int, data: Intent?)

    fun onDestroy()
}
