/*
 * Declares the contract an implementation must meet: Application and Activity lifecycle callbacks,
 * setup from ImplInitParams, event reporting from an ImplReportParams such as the report builders
 * produce, and forwarding of permission request results.
 */
package com.welmefen.sdk.interfaces

import android.app.Activity
import android.app.Application

import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams

interface IImplProxy {
    fun onApplicationCreate(application: Application)
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    fun onDestroy(activity: Activity)
    fun init(activity: Activity, initParams: ImplInitParams)
    fun reportEvent(params: ImplReportParams)
    fun onRequestPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

}
