/*
 * Alternate payment plugin contract: init from a data string, pay an order, and receive Activity
 * results.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.models.param.PayOrderParams
import org.json.JSONException

interface ISwitchPay {
    /**
     * Declared to throw JSONException, which Java callers must catch.
     */
    @Throws(JSONException::class)
    fun init(initData: String)
    fun pay(params: PayOrderParams)
    /**
     * data is null when the finished Activity returned no Intent.
     */
    fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    companion object {
        // Type code 6 marks switch-pay plugins.
        const val PLUGIN_TYPE = 6
    }
}
