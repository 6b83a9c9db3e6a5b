/*
 * Shows progress for an upgrade download, with one action button whose meaning the presenter
 * decides. initData starts the download through DownloadPresenter with the params given to the
 * constructor, and button clicks go back to the same presenter, which cancels, retries or
 * installs. The presenter pushes progress, button text and completion through the
 * IDownloadContract.View methods, and each of them wraps its view changes in runOnUIThread.
 * initView binds the three views those methods write to.
 */
package com.zennerel.upgrade.dialog.download

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.zennerel.sdk.models.param.UpGradeParams
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter

class DownloadDialog(activity: Activity, private val params: UpGradeParams)
    : BasePresenterDialog<IPresenter>(activity), IDownloadContract.View {

    private lateinit var mProgressBar: ContentLoadingProgressBar
    private lateinit var downloadStatusTv: AppCompatTextView
    private lateinit var downloadStatusBtn: AppCompatButton

    override fun initView() {
        // Views are found by resource name, so the layout named in initLayoutId must define these
        // three ids.
        mProgressBar = rootView.findViewById(loadViewId("progress_download"))
        downloadStatusTv = rootView.findViewById(loadViewId("tv_download_status"))
        downloadStatusBtn = rootView.findViewById(loadViewId("btn_download_status"))
    }

    override fun initPresenter(): IPresenter {
        return DownloadPresenter(mActivity, this)
    }

    override fun initData() {
        val downloadPresenter = mPresenter as DownloadPresenter
        downloadPresenter.startDownload(params)

        // The click listener is set after the download request is started.
        downloadStatusBtn.setOnClickListener(this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("plugin_dialog_download")
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            downloadStatusBtn.id -> {
                val downloadPresenter = mPresenter as DownloadPresenter
                downloadPresenter.onActionClick()
            }
            else -> super.viewOnClick(v)
        }
    }

    override fun updateProgress(downloadedMb: Long, totalMb: Long, progress: Int) {
        runOnUIThread {
            // Example: updateProgress(5, 20, 25) shows "5 m / 20 m". The presenter sends MiB
            // values here, except when the total is unknown, when it sends raw byte counts.
            downloadStatusTv.text = "$downloadedMb m / $totalMb m"
            mProgressBar.progress = progress
        }
    }

    override fun setButtonText(content: String) {
        runOnUIThread{
            downloadStatusBtn.text = content
        }
    }

    override fun showDownloadComplete() {
        runOnUIThread{
            // Forces the bar to 100 whatever the last reported progress was.
            downloadStatusTv.text = "下载完成"
            mProgressBar.progress = 100
        }
    }

}
