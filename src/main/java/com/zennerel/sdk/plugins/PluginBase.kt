/*
 * Shared check for whether an activity is the SDK's current one.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.utils.MergeLogger

open class PluginBase {
    open fun isCurrentActivity(runningActivity: Activity): Boolean {
        return SdkController.activity?.let{
            MergeLogger.debug("activity : ${it.localClassName}")
            // Matches by class name, so any instance of that class passes; no SDK activity gives
            // false.
            runningActivity.localClassName == it.localClassName
        } == true
    }
}
