/*
 * Keeps at most one instance of each SDK dialog kind in its own field and shows them through the
 * inherited helpers. Every show method first passes the stored dialog of the same kind to
 * dismissDialog. It then builds a new dialog on an activity, hands it to showDialog, and only
 * afterwards stores it. The logout, test mode and upgrade dialogs need getActivity() to be
 * non-null and are skipped otherwise, while the exit and network dialogs fall back to the activity
 * argument.
 */
package com.zennerel.sdk.controllers

import android.app.Activity
import com.zennerel.sdk.dialog.exit.ExitDialog
import com.zennerel.sdk.dialog.logout.LogoutDialog
import com.zennerel.sdk.dialog.network.NetworkDisconnectDialog
import com.zennerel.sdk.dialog.test.TestModeDialog
import com.zennerel.sdk.dialog.upgrade.UpGradeDialog
import com.zennerel.sdk.models.param.UpGradeParams
import com.plugin.ui.controllers.base.BaseUIController

object UIController : BaseUIController() {
    @JvmStatic
    private var mUpGradeDialog: UpGradeDialog? = null
    @JvmStatic
    private var mNetworkDisconnectDialog: NetworkDisconnectDialog? = null

    // 退出游戏弹框
    @JvmStatic
    private var mExitDialog: ExitDialog? = null
    // 退出登录弹框
    @JvmStatic
    private var mLogoutDialog: LogoutDialog? = null

    // 测试模式弹框
    @JvmStatic
    private var mTestModeDialog: TestModeDialog? = null

    //region --- 退出游戏弹框 ---
    /**
     * 显示退出游戏弹框
     *
     */
    fun showExitDialog(activity: Activity) {
        dismissDialog(mExitDialog)
        // Built on getActivity() when that returns one, else on the argument, while showDialog
        // below is always given the argument.
        val exitDialog = getActivity()?.let { ExitDialog(it) } ?: ExitDialog(activity)
        showDialog(activity, exitDialog)
        mExitDialog = exitDialog
    }
    //endregion

    //region --- 退出登录弹框 ---
    /**
     * 显示退出登录弹框
     */
    fun showLogoutDialog() {
        dismissDialog(mLogoutDialog)
        val activity = getActivity()
        // With no activity nothing is shown, and mLogoutDialog keeps the instance that was just
        // dismissed.
        if (null != activity) {
            val logoutDialog =  LogoutDialog(activity)
            showDialog(activity, logoutDialog)
            mLogoutDialog = logoutDialog
        }
    }
    //endregion

    //region --- 测试模式弹框 ---
    /**
     * 显示测试模式弹框
     */
    fun showTestModeDialog() {
        dismissDialog(mTestModeDialog)
        val activity = getActivity()
        if (null != activity) {
            val testModeDialog =  TestModeDialog(activity)
            showDialog(activity, testModeDialog)
            mTestModeDialog = testModeDialog
        }
    }
    //endregion

    //region 升级弹框
    fun showUpGradeDialog(params: UpGradeParams) {
        dismissDialog(mUpGradeDialog)
        val activity = getActivity()
        if (null != activity) {
            val upGradeDialog =  UpGradeDialog(activity, params)
            showDialog(activity, upGradeDialog)
            mUpGradeDialog = upGradeDialog
        }
    }
    //endregion

    //region --- 网络断开弹框 ---
    fun showNetworkDisconnectDialog(activity: Activity) {
        dismissDialog(mNetworkDisconnectDialog)
        val disconnectDialog = getActivity()?.let { NetworkDisconnectDialog(it) } ?: NetworkDisconnectDialog(activity)
        showDialog(activity, disconnectDialog)
        mNetworkDisconnectDialog = disconnectDialog
    }

    /**
     * Only dismisses: the field still holds the instance, which the next show call passes to
     * dismissDialog again.
     */
    fun dismissNetworkDisconnectDialog() {
        dismissDialog(mNetworkDisconnectDialog)
    }
    //endregion
}
