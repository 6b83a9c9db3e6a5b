/*
 * Downloads a file to a local path and resumes it when the file is partly there. startDown first
 * asks the server for the total size, then resumeDownload requests only the missing byte range,
 * and verifyDownloadedFile compares the final file length with that total. Each started download
 * is keyed by its Disposable's hash code, which is handed to the listener through onDownloadStart
 * and is what cancelDown expects back. Errors from both requests go through handleDownloadError
 * and are then swallowed, so they reach the listener and not the Rx error handler. init sets up
 * BaseRequest with the context and base URL and resets the listener and task tables.
 */
package com.plugin.request.request.download

import android.content.Context

import com.plugin.request.interceptors.ApkRedirectInterceptor
import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.download.IDownloadListener
import com.plugin.request.interfaces.service.IDownloadService
import com.plugin.request.models.RequestCode
import com.plugin.request.request.base.BaseRequest
import com.plugin.request.utils.Logger

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import okhttp3.Interceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * DownloadRequest : APK下载请求管理器，负责初始化下载环境、管理下载任务、处理下载流程
 */
object DownloadRequest : BaseRequest() {


    /**
     * Every distinct listener passed to startDown; it is used only to broadcast the missing-task
     * error, since an unknown index has no single owner.
     */
    private var listeners: MutableList<IDownloadListener> = mutableListOf()
    /**
     * Running downloads keyed by their Disposable's hashCode, the same number given to
     * onDownloadStart; entries are never removed, so a finished or cancelled task's key still
     * finds its Disposable.
     */
    private var cacheDisposableMap: MutableMap<Int, Disposable> = mutableMapOf()
    /**
     * Listener of each download under the same key as cacheDisposableMap, so cancelDown can notify
     * the right one; init does not reset this table.
     */
    private val cacheListenerMap: MutableMap<Int, IDownloadListener> = mutableMapOf()
    private const val BASE_URL = "https://download.example/"
    /**
     * Wildcard media type given to ContentTypeInterceptor for every download client.
     */
    private const val CONTENT_TYPE = "*/*"

    /**
     * 初始化下载请求环境
     * @param context 应用上下文
     */
    fun init(context: Context) {
        super.init(context, BASE_URL)
        // Clearing here drops earlier tasks, so a download still running keeps going but its key
        // no longer finds it in cancelDown.
        listeners = mutableListOf()
        cacheDisposableMap = mutableMapOf()
    }

    /**
     * 初始化OkHttp客户端的拦截器列表
     * 添加下载请求特有的拦截器，如内容类型设置拦截器
     * @return MutableList<Interceptor> 配置后的拦截器列表
     */
    override fun initInterceptors(): MutableList<Interceptor> {
        // A fresh list on each call, so startDown can append its own interceptor without touching
        // other downloads' clients.
        return mutableListOf<Interceptor>().apply {
            add(ContentTypeInterceptor(CONTENT_TYPE))
        }
    }

    /**
     * 开始下载APK文件
     * @param url 下载链接地址
     * @param filePath 文件保存路径
     * @param listener 下载事件监听器，用于接收下载状态回调
     */
    fun startDown(url: String, filePath: String, listener: IDownloadListener) {
        val interceptors = initInterceptors().apply {
            // Bound to this file path and listener, so every download gets its own client.
            add(ApkRedirectInterceptor(filePath, listener))
        }
        // The client from BaseRequest is rebuilt with retries and both kinds of redirect on; the
        // size request and the download both use it.
        val client = initOkhttpClient(interceptors, true)
            .newBuilder().apply {
                retryOnConnectionFailure(true)
                followRedirects(true)
                followSslRedirects(true)
            }.build()
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()

        // A reload hands in the same listener again; it is kept once, so a missing task is
        // reported to it once.
        if (listener !in listeners) listeners.add(listener)
        val service = retrofit.create(IDownloadService::class.java)
        // Bytes already on disk, read once before the size request; 0 when no file exists, which
        // later makes the range start at zero.
        val downloadFileSize = getFileLength(filePath)
        Logger.debug("DownloadRequest --> Download File Bytes : $downloadFileSize")
        // The size request runs on the io scheduler and its result is handled on computation, from
        // where resumeDownload starts the download.
        service.getDownloadFileSize(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { response: Response<Void> ->
                // Only a successful reply gives the package's size; an error page's length is not it.
                val fileSize = (if (response.isSuccessful) response.headers()["Content-Length"]?.toLongOrNull() else null) ?: 0L
                Logger.debug("DownloadRequest --> 获取下载文件的大小 , Content-Length = $fileSize")
                fileSize
            }
            .doOnSuccess { fileSize: Long ->
                Logger.debug("DownloadRequest --> 获取下载文件的大小 doOnNext , 要下载的文件大小 : $fileSize , 已下载的文件大小 : $downloadFileSize")
                // A size of 0 covers a missing, unparsable or non-success Content-Length, so a
                // download only starts once the total is known.
                if (fileSize > 0) {
                    // Progress starts at 0 of the total even when part of the file is already on
                    // disk.
                    listener.onProgress(0, fileSize)
                    resumeDownload(
                        service,
                        url,
                        filePath,
                        downloadFileSize,
                        fileSize,
                        listener
                    )

                } else {
                    handleDownloadError(listener, Throwable("获取文件大小失败"))
                }
            }
            .doOnError {
                Logger.debug("DownloadRequest --> 获取下载文件的大小 onErrorComplete")
                handleDownloadError(listener, it)
            }
            .onErrorComplete()
            .subscribe()

    }

    /**
     * 恢复或重新开始文件下载
     * @param service 下载服务实例
     * @param url 下载链接
     * @param filePath 文件保存路径
     * @param downloadFileSize 已下载的文件大小
     * @param fileSize 总文件大小
     * @param listener 下载监听器
     */
    fun resumeDownload(
        service: IDownloadService,
        url: String,
        filePath: String,
        downloadFileSize: Long,
        fileSize: Long,
        listener: IDownloadListener
    ) {
        // With 5,000 bytes on the server and 5,000 on disk no request is sent and no key is made,
        // so onDownloadStart is not called.
        if (downloadFileSize == fileSize) {
            Logger.debug("文件已下载完全，无需重新下载")
            listener.onDownloadComplete()
            return
        }
        // A leftover file larger than the server's file cannot be resumed; start it again from zero.
        val start = if (downloadFileSize > fileSize) { File(filePath).delete(); 0L } else downloadFileSize
        // Open-ended range from the first missing byte: with 1,000 of 5,000 bytes on disk it is
        // bytes=1000-; with 6,000 on disk the file is deleted and it is bytes=0-.
        val range = "bytes=$start-"

        // 开始下载文件
        val disposable = service.downloadFile(range, url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // Only a finished download is checked; a failed one keeps its part for the next resume.
            .doOnComplete {
                verifyDownloadedFile(filePath, fileSize, listener)
            }
            .onErrorComplete {
                Logger.debug("DownloadRequest --> 下载文件 onErrorComplete")
                handleDownloadError(listener, it)
                // Returning true makes onErrorComplete swallow every error once the listener has
                // been told.
                true
            }
            .subscribe()
        // The hash code is the task key in both tables and the number the caller passes back to
        // cancelDown.
        cacheDisposableMap[disposable.hashCode()] = disposable
        cacheListenerMap[disposable.hashCode()] = listener
        listener.onDownloadStart(disposable.hashCode())
    }

    /**
     * 验证已下载文件的完整性
     * 检查下载文件大小是否与预期大小一致
     * @param filePath 文件路径
     * @param fileSize 预期文件大小
     * @param listener 下载监听器
     */
    fun verifyDownloadedFile(
        filePath: String,
        fileSize: Long,
        listener: IDownloadListener
    ) {
        // 下载完成后检查文件完整性
        val downloadedBytes = getFileLength(filePath)
        Logger.debug("DownloadRequest --> 下载文件 doOnComplete , 要下载的文件大小 : $fileSize , 已下载的文件大小 : $downloadedBytes")
        // A file at least as long as the expected size counts as complete; a shorter one is
        // deleted, so the next startDown begins from zero instead of resuming.
        if (downloadedBytes >= fileSize) {
            listener.onDownloadComplete()
        } else {
            val delete: File = File(filePath)
            if (delete.exists()) {
                Logger.debug("DownloadRequest --> 下载文件 doOnComplete , Delete : ${delete.delete()}")
            }
            listener.onDownloadError("文件下载不完整,请重新下载")
        }
    }

    /**
     * 处理下载过程中的错误
     * @param listener 下载监听器
     * @param throwable 发生的异常
     */
    fun handleDownloadError(
        listener: IDownloadListener,
        throwable: Throwable
    ) {
        // callback is given the throwable and this object; only onFailed acts, forwarding its
        // message to the listener, while onSuccess does nothing.
        callback(object : IRequestCallback {
            override fun onSuccess(
                code: RequestCode,
                msg: String,
                data: String
            ) {

            }

            override fun onFailed(
                code: RequestCode,
                msg: String,
                data: String
            ) {
                listener?.onDownloadError(msg)
            }

        }, throwable)
    }

    /**
     * 取消指定的下载任务
     * @param index 下载任务的标识索引
     */
    fun cancelDown(index: Int) {
        Logger.debug("DownloadRequest --> cancelDown , $cacheDisposableMap")
        // A known key whose Disposable is already disposed does nothing; an unknown key reports an
        // error to every listener instead.
        cacheDisposableMap[index]?.let { disposable ->
            if (disposable.isDisposed.not()) {
                disposable.dispose()
                Logger.debug("DownloadRequest --> 取消下载")
                cacheListenerMap[index]?.onDownloadCancel()
            }
        } ?: kotlin.run {
            notifyMissingDisposable(index)
        }
    }

    /**
     * 通知缺失Disposable对象的错误
     * @param index 下载任务标识索引
     */
    fun notifyMissingDisposable(index: Int) {
        // Each registered listener receives the same error, including those of unrelated
        // downloads.
        for (listener in listeners) {
            listener.onDownloadError("找不到对应 $index 的下载任务的 Disposable 对象")
        }
    }

    /**
     * 获取文件的字节长度
     * @param file_path 文件路径
     * @return 文件大小（字节数），文件不存在时返回0
     */
    fun getFileLength(file_path: String): Long {
        val file = File(file_path)
        // A missing file and an empty file both give 0.
        if (file.exists()) {
            return file.length()
        }
        return 0
    }
}
