/*
 * A single callback that reports bytes transferred against a total.
 */
package com.plugin.request.interfaces.download

/**
 * @Description: 进度监听回调接口
 */
interface IProgressListener {
    fun onProgress(bytesDownloaded: Long, totalBytes: Long)
}
