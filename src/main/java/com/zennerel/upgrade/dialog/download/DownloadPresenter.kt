/*
 * Runs one APK download for an upgrade and turns its callbacks into view updates. startDownload
 * stores the params, derives a target path under the app's external downloads directory, and
 * starts the request 300 ms later. The listener records the download key and a status of 0, 1 or
 * 2. onActionClick reads that status to cancel, restart or install, and onDetached cancels any key
 * still held. startDownload must run before filePath or onActionClick is used, because both read
 * the lateinit params.
 */
package com.zennerel.upgrade.dialog.download

import android.app.Activity
import android.content.Intent
import android.os.Environment
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.upgrade.models.UpGradeEvent
import com.zennerel.upgrade.models.UpGradeEventCode
import com.zennerel.upgrade.utils.Logger
import com.plugin.base.utils.AppUtils
import com.plugin.request.interfaces.download.IDownloadListener
import com.plugin.request.request.download.DownloadRequest
import com.plugin.ui.base.BasePresenter
import java.io.File

class DownloadPresenter(activity: Activity, view: IDownloadContract.View) : BasePresenter<IDownloadContract.View>(activity, view)
    , IDownloadContract.Presenter {

    /**
     * 正在运行的更新参数
     */
    private lateinit var runningUpGradeParams: UpGradeParams

    /**
     * 下载的 key
     */
    private var downloadKey: Int? = 0

    /**
     * 下载状态
     * 0、下载中
     * 1、下载失败或取消
     * 2、下载完成
     */
    private var runningDownloadStatus: Int = 0

    /**
     * Computed once on first access, in startDownload, and reused by every retry. Example: a URL
     * ending in "/app-1.2.apk" gives the file "app-1.2.apk" in the downloads directory.
     */
    private val filePath: String by lazy {
        var url = runningUpGradeParams.loadDownloadUrl()
        if (url.contains("/")) {
            // The platform separator replaces the slashes, so the last segment can be cut at
            // lastIndexOf(File.separator).
            url = url.replace("/".toRegex(), File.separator)
        }
        var fileName = url.substring(url.lastIndexOf(File.separator) + 1)
        if (fileName.endsWith(".apk")) {
            fileName = fileName.replace(".apk", "")
        }
        return@lazy "${mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}${File.separator}$fileName.apk"
    }

    override fun onDetached() {
        downloadKey?.let {
            DownloadRequest.cancelDown(it)
        }
        super.onDetached()
    }

    /**
     * 开始下载
     */
    fun startDownload(params: UpGradeParams) {
        this.runningUpGradeParams = params
        Logger.debug("File Path : $filePath")
        DownloadRequest.init(mActivity)

        // The path is already resolved before this delayed start runs on the main thread.
        runOnMainThreadDelayed({
            DownloadRequest.startDown(params.loadDownloadUrl(), filePath, listener)
        }, 300)
    }

    fun onActionClick() {
        when (runningDownloadStatus) {
            0 -> {
                val key = downloadKey
                if (key != null) {
                    DownloadRequest.cancelDown(key)
                } else {
                    mView.toastMessage("下载 key 为空")
                }
            }
            // A retry reuses the same URL, path and listener, so it writes to the same file.
            1 -> DownloadRequest.startDown(runningUpGradeParams.loadDownloadUrl(), filePath, listener)
            2 -> {
                val file = File(filePath)
                if (!file.exists()) {
                    mView.toastMessage("文件不存在")
                    return
                }
                // Request code 2002 comes back through UIController.onActivityResult to
                // onProxyActivityResult, which only logs it.
                AppUtils.installApk(mActivity, file, 2002)
                // onDownloadComplete has already cleared downloadKey, so this detach cancels
                // nothing.
                onDetached()
            }
        }

    }

    fun onProxyActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("onProxyActivityResult , $requestCode ， $resultCode , $data")
    }

    private val listener = object : IDownloadListener {
        override fun onDownloadStart(key: Int) {
            Logger.debug("开始下载 --> $key")
            downloadKey = key
            runningDownloadStatus = 0
            mView.setButtonText(loadString("plugin_cancel_download"))
        }

        override fun onProgress(currentLength: Long, totalLength: Long) {
            if (totalLength <= 0) {
                // With an unknown total, the bar stays at 0 and raw byte counts are shown.
                mView.updateProgress(currentLength, totalLength, INITIAL_PROGRESS)
                return
            }
            // Example: 30 of 120 bytes gives 100*30/120 = 25. Multiplying before dividing stops
            // integer division from truncating to 0, and coerceIn clamps the result if current
            // exceeds total.
            val progress = ((100 * currentLength) / totalLength).toInt().coerceIn(0, 100)
            val bytesInMiB = 1024 * 1024

            // Integer division shows 0 until a full MiB has arrived.
            mView.updateProgress(currentLength / bytesInMiB, totalLength / bytesInMiB, progress)
        }

        override fun onDownloadError(errMsg: String) {
            Logger.debug("下载错误 --> $errMsg")
            // Status 1 makes the next button press restart the download.
            runningDownloadStatus = 1
            mView.setButtonText(loadString("plugin_reload"))
            mView.toastMessage(errMsg)
        }

        override fun onDownloadComplete() {
            Logger.debug("下载完成")
            // The finished download has nothing left for onDetached to cancel.
            downloadKey = null
            runningDownloadStatus = 2

            mView.setButtonText(loadString("plugin_install"))
            mView.showDownloadComplete()
        }

        override fun onDownloadCancel() {
            Logger.debug("下载取消")
            runningDownloadStatus = 1

            // A forced upgrade keeps the dialog open for a retry. Otherwise the cancel is reported
            // as a CancelUpGrade event and the presenter detaches.
            if (runningUpGradeParams.isForceUpGradeEnabled) {
                mView.setButtonText(loadString("plugin_reload"))
                mView.toastMessage("取消下载")
            } else {
                sendMessage(UpGradeEvent(UpGradeEventCode.CancelUpGrade))
                onDetached()
            }
        }
    }


    companion object {

        /**
         * 初始进度
         */
        const val INITIAL_PROGRESS = 0
    }
}
