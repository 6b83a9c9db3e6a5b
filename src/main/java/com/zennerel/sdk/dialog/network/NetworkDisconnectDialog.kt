/*
 * Single-button dialog that UIController shows and dismisses through its network disconnect
 * methods. Its button, found by resource name, closes the dialog and then calls
 * SdkController.onExitGameCallback, the same path as the exit button in ExitDialog.
 */
package com.zennerel.sdk.dialog.network

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.zennerel.sdk.controllers.SdkController
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BaseDialog

class NetworkDisconnectDialog(activity: Activity): BaseDialog(activity) {
    private lateinit var exitBtn: AppCompatButton
    override fun initLayoutId(): Int {
        return loadLayoutId("merge_dialog_network_disconnect")
    }

    override fun initView() {
        exitBtn = rootView.findViewById(loadViewId("btn_exit"))
    }

    override fun initData() {
        exitBtn.setOnClickListener {
            onDetached()
            SdkController.onExitGameCallback()
        }
    }

    /**
     * Half the screen width in landscape, base width otherwise.
     */
    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenLandscape(mActivity)) ScreenUtils.getScreenWidth(mActivity) / 2
        else super.initDialogWidth()
    }
}
