/*
 * Upgrade plugin contract: init from data, check whether an upgrade applies, show it, and receive
 * Activity results.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Activity
import android.content.Intent
import org.json.JSONException

interface IUpGrade {
    @Throws(JSONException::class)
    fun init(initData: String)

    /**
     * Returns true when an upgrade is needed.
     */
    fun checkGameUpGrade(): Boolean

    fun showUpGrade()

    fun onProxyActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int, data: Intent?
    )

    companion object {
        // Type code 4 marks upgrade plugins.
        const val PLUGIN_TYPE = 4
    }
}
