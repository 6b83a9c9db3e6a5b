package com.plugin.request.interfaces.download

/**
 * @Description: 文件下载状态监听器接口
 */
interface IDownloadListener {

    /**
     * 下载任务已启动
     * @param key 下载任务唯一标识符
     */
    fun onDownloadStart(key: Int)

    /**
     * 下载进度更新
     * @param bytesDownloaded 已下载字节数
     * @param totalBytes 总字节数
     */
    fun onProgress(bytesDownloaded: Long, totalBytes: Long)

    /**
     * 下载完成
     */
    fun onDownloadComplete()

    /**
     * 下载错误
     * @param msg 错误信息
     */
    fun onDownloadError(msg: String)

    /**
     * 下载被取消
     */
    fun onDownloadCancel()

}
