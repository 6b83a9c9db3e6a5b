/*
 * Extra merged-SDK features, each reporting its outcome through its own callback or listener type,
 * except the OAID lookup, which returns a value directly.
 */
package com.zennerel.sdk.interfaces.merge

import android.app.Activity
import android.content.Context
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData

/**
 * Optional features beyond login and pay.
 */
interface IMergeExtendsFunction {
    /**
     * The outcome arrives through callback, either onSuccess with a data string or onFailed with a
     * message.
     */
    fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback)

    /**
     * Returns the identifier directly as a String rather than through a callback.
     */
    fun getOaId(context: Context): String

    /**
     * Playback outcome reaches listener as onClose, onRewarded or onError.
     */
    fun showAdvertiseVideo(
        activity: Activity, model: MergeAdvertise, listener: IMergeAdvertiseListener
    )

    /**
     * The listener receives onSuccess or onFailed.
     */
    fun submitCustomEvent(data: MergeCustomData, listener: IMergeSubmitEventListener)
}
