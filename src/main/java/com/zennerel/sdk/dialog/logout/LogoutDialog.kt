/*
 * Two-button logout prompt built from a layout and view ids found by resource name. The logout
 * button closes the dialog and then calls SdkController.onLogoutCallback, and the continue button
 * only closes it.
 */
package com.zennerel.sdk.dialog.logout

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.zennerel.sdk.controllers.SdkController
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BaseDialog

class LogoutDialog(activity: Activity): BaseDialog(activity) {
    private lateinit var logoutBtn: AppCompatButton
    private lateinit var continuePlayBtn: AppCompatButton
    override fun initLayoutId(): Int {
        return loadLayoutId("merge_dialog_logout")
    }

    override fun initView() {
        logoutBtn = rootView.findViewById(loadViewId("btn_logout"))
        continuePlayBtn = rootView.findViewById(loadViewId("btn_continue_play"))
    }

    /**
     * Both buttons are lateinit and assigned in initView, so they must be set before these
     * listeners are attached.
     */
    override fun initData() {
        logoutBtn.setOnClickListener {
            onDetached()
            SdkController.onLogoutCallback()
        }

        continuePlayBtn.setOnClickListener {
            onDetached()
        }
    }

    /**
     * Landscape uses half the screen width, for example 1080 px gives 540; portrait keeps the base
     * width.
     */
    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenLandscape(mActivity)) ScreenUtils.getScreenWidth(mActivity) / 2
        else super.initDialogWidth()
    }
}
