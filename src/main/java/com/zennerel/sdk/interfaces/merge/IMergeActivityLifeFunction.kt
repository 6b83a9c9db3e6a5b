package com.zennerel.sdk.interfaces.merge

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

/**
 * Mirrors the Activity callbacks for the merged SDK; bundles and intents may be null, as the
 * Activity hands them over.
 */
interface IMergeActivityLifeFunction {
    fun onMergeRestoreInstanceState(
        activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?
    )

    fun onMergeSaveInstanceState(activity: Activity, bundle: Bundle)

    fun onMergeNewIntent(activity: Activity, intent: Intent?)

    /**
     * permissions and grantResults are parallel arrays; index i of one matches index i of the
     * other.
     */
    fun onMergeRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )

    /**
     * data is null when the finished Activity returned no Intent.
     */
    fun onMergeActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int, data: Intent?
    )

    fun onMergeWindowFocusChanged(activity: Activity, hasFocus: Boolean)

    fun onMergeConfigurationChanged(activity: Activity, config: Configuration)

    fun onMergeRestart(activity: Activity)
}
