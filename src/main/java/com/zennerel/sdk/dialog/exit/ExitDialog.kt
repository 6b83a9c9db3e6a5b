/*
 * Two-button quit prompt whose layout and buttons are looked up by resource name. The exit button
 * closes the dialog and then fires SdkController.onExitGameCallback, and the continue button only
 * closes it.
 */
package com.zennerel.sdk.dialog.exit

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.zennerel.sdk.controllers.SdkController
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BaseDialog

class ExitDialog(activity: Activity): BaseDialog(activity) {
    private lateinit var exitBtn: AppCompatButton
    private lateinit var continuePlayBtn: AppCompatButton
    override fun initLayoutId(): Int {
        return loadLayoutId("merge_dialog_exit")
    }

    override fun initView() {
        exitBtn = rootView.findViewById(loadViewId("btn_exit"))
        continuePlayBtn = rootView.findViewById(loadViewId("btn_continue_play"))
    }

    /**
     * Relies on initView having assigned the lateinit buttons, since reading them unassigned
     * throws.
     */
    override fun initData() {
        exitBtn.setOnClickListener {
            onDetached()
            SdkController.onExitGameCallback()
        }

        continuePlayBtn.setOnClickListener {
            onDetached()
        }
    }

    /**
     * In landscape the width is half the screen by integer division, so 2401 px gives 1200;
     * otherwise the base default is kept.
     */
    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenLandscape(mActivity)) ScreenUtils.getScreenWidth(mActivity) / 2
        else super.initDialogWidth()
    }
}
