package com.plugin.ui.controllers.base

import android.app.Activity
import android.app.Dialog
import android.content.Intent

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.dialog.loading.LoadingDialog
import com.plugin.ui.utils.Logger

import java.lang.ref.WeakReference

/**
 * Base of the UI controllers. The current activity and the loading dialog are shared by every
 * controller: init from any of them sets the activity the others show their dialogs on. Each call
 * may come from any thread; the dialog work runs on the UI thread.
 */
abstract class BaseUIController {

    companion object {
        /**
         * Held weakly so a finished activity stored here can still be collected. Both fields live
         * in the companion and are shared by every subclass.
         */
        private var mActivityRef: WeakReference<Activity> = WeakReference(null)
        private var mLoadingDialog: LoadingDialog? = null
    }

    /**
     * The current activity, or null once it is finishing or destroyed; the same as getActivity().
     */
    @get:JvmName("currentActivity")
    val activity: Activity?
        get() = getActivity()

    fun init(activity: Activity) {
        mActivityRef = WeakReference(activity)
    }

    /**
     * A finishing or destroyed activity counts as none, so a caller never shows a dialog on it.
     */
    fun getActivity(): Activity? = mActivityRef.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    fun showDialog(activity: Activity, dialog: Dialog) {
        runOnUI {
            // The activity and dialog state are checked again on the UI thread, since they can
            // change before a posted block runs.
            if (!activity.isFinishing && !activity.isDestroyed && !dialog.isShowing) {
                dialog.show()
            }
        }
    }

    fun dismissDialog(dialog: Dialog?) {
        dialog ?: return
        runOnUI {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Shows the loading dialog on the current activity, replacing one already shown.
     */
    fun showLoading(message: String) {
        runOnUI {
            val current = getActivity()
            if (current == null) {
                Logger.error("showLoading: Activity 不可用")
                return@runOnUI
            }
            // The previous dialog is dismissed before its reference is replaced. Otherwise it
            // would stay on screen with nothing left to dismiss it.
            mLoadingDialog?.let { if (it.isShowing) it.dismiss() }
            mLoadingDialog = LoadingDialog(current, message).also { showDialog(current, it) }
        }
    }

    fun dismissLoading() {
        runOnUI {
            dismissDialog(mLoadingDialog)
            // This block already runs on the UI thread, so dismissDialog acts at once, before the
            // reference is cleared.
            mLoadingDialog = null
        }
    }

    fun showActivity(activity: Activity, clazz: Class<*>) {
        activity.startActivity(Intent(activity, clazz))
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    private fun runOnUI(block: () -> Unit) {
        // On the main thread the block runs inline, so calls made from the UI thread take effect
        // in the order they were made.
        if (ThreadCoroutineScopeUtils.isRunOnMainThread()) {
            block()
        } else {
            ThreadCoroutineScopeUtils.runOnUIThread(block)
        }
    }
}
