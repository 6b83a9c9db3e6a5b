/*
 * Keeps a reference to the last download dialog it opened and forwards activity results to that
 * dialog's presenter. showDownload dismisses the previous dialog before opening a new one, so a
 * repeat call replaces the visible dialog.
 */
package com.zennerel.upgrade.controllers

import android.content.Intent
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.upgrade.dialog.download.DownloadDialog
import com.zennerel.upgrade.dialog.download.DownloadPresenter
import com.zennerel.upgrade.utils.Logger
import com.plugin.ui.controllers.base.BaseUIController

object UIController : BaseUIController() {

    private var mDownloadDialog: DownloadDialog? = null

    fun showDownload(params: UpGradeParams) {
        dismissDialog(mDownloadDialog)
        val activity = getActivity()
        if (activity != null) {
            val dialog = DownloadDialog(activity, params)
            showDialog(activity, dialog)
            mDownloadDialog = dialog
        } else {

            Logger.error("showDownload: Activity 不可用")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mDownloadDialog?.let {
            // The cast relies on DownloadDialog.initPresenter, which creates a DownloadPresenter.
            val presenter = it.mPresenter as DownloadPresenter
            presenter.onProxyActivityResult(requestCode, resultCode, data)
        }
    }

}
