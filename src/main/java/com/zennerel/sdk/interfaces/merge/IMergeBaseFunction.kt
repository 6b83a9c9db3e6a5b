/*
 * Core calls a game makes on the merged SDK: initialise with an app id and key, register the
 * IMergeListener that receives results, then log in, log out, pay, exit and submit player data.
 */
package com.zennerel.sdk.interfaces.merge

import android.app.Activity
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData

interface IMergeBaseFunction {
    fun initSdk(activity: Activity, appId: String, appKey: String)

    fun setSdkListener(listener: IMergeListener)

    fun showLogin()

    fun showLogout()

    fun showExitGame(activity: Activity)

    fun showPay(params: MergePayParams, isOrderClient: Boolean)

    fun submitExtraData(extraData: MergeUserExtraData)
}
