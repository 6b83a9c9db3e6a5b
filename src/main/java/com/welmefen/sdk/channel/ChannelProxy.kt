/*
 * Provides an IImplProxy whose lifecycle, init, event-report and permission-result methods all
 * have empty bodies, so any call routed through it returns without side effects.
 */
package com.welmefen.sdk.channel

import android.app.Activity
import android.app.Application

import com.welmefen.sdk.interfaces.IImplProxy
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams

/**
 * Holds no state, so one instance can serve every Activity passed to it.
 */
class ChannelProxy : IImplProxy {
    override fun onApplicationCreate(application: Application) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun init(activity: Activity, initParams: ImplInitParams) {
    }

    override fun reportEvent(params: ImplReportParams) {
    }


    override fun onRequestPermissionResult(


        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }
}
