/*
 * Retrofit endpoints for downloads. A HEAD request reads the file's size from the response
 * headers, and a streaming GET fetches the file itself.
 */
package com.plugin.request.interfaces.service

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * @Description: 根据给定的文件链接，返回一个可观察的 Observable 对象，用于下载文件内容。
 * @Streaming：响应体以流的方式读取，不会一次性载入内存，避免内存溢出问题！
 */
interface IDownloadService {

    /**
     * The Range value is sent as given. For example, "bytes=1024-" asks for everything from byte
     * 1024 on, which lets a partial download resume.
     */
    @GET
    @Streaming
    fun downloadFile(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>

    /**
     * @Description: 根据给定的文件链接，返回一个 Single 对象，获取文件大小内容
     */
    @HEAD
    fun getDownloadFileSize(@Url url: String): Single<Response<Void>>

}
