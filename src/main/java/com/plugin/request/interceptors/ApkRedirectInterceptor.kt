/*
 * Saves a response body to the file at filePath and reports progress to listener. When the reply
 * is a redirect whose Location passes CheckUtils.isApkLink, it first re-issues the request once to
 * that URL. It then wraps any non-HEAD body in ProgressResponseBody, so each read reports
 * startOffset plus the bytes read so far. writeBody and copyStream drain that body into the file,
 * appending on a 206 reply and truncating otherwise. The caller gets the original status and
 * headers with an empty body, while responses without a body are returned unchanged.
 */
package com.plugin.request.interceptors

import android.os.Build
import com.plugin.base.utils.CheckUtils
import com.plugin.request.interfaces.download.IDownloadListener
import com.plugin.request.interfaces.download.IProgressListener
import com.plugin.request.utils.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.Timeout
import okio.buffer

/**
 * filePath is the single target file, overwritten or appended on every intercepted download, and
 * listener receives every progress callback.
 */
class ApkRedirectInterceptor(
    val filePath: String,
    val listener: IDownloadListener
) : Interceptor {

    companion object{
        /**
         * 8 * 1024 = 8192 bytes is the most copyStream moves per read and write.
         */
        const val DEFAULT_BUFFER_SIZE = 8 * 1024
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        Logger.debug("intercept")

        val request = chain.request()
        // A var because it is replaced by the reply to the re-issued request when the redirect is
        // followed.
        var response = chain.proceed(request) // 执行原始请求

        // 1. 检查重定向的 Location
        if (response.isRedirect) {
            val location = response.header("Location")
            // Only one hop is followed, so a redirect returned by the new URL passes on as it is;
            // a missing, empty or non-APK Location also leaves the redirect response to the body
            // handling below.
            if (location != null && location.isNotEmpty() && CheckUtils.isApkLink(location)) {
                // Releases the first response before the chain opens a second one.
                response.close() // 关闭原始响应，释放资源
                // 5. 如果是 APK 链接，修改原始请求的 URL，重新发起请求
                val newRequest = request.newBuilder()
                    .url(location) // 替换为重定向的目标 URL
                    .build()
                response = chain.proceed(newRequest)
            }
        }

        // 2. 处理 APK 下载（包括直接返回 APK 或通过断点续传）
        val responseBody = response.body
        // A HEAD reply only gives the size; writing it would empty the partly downloaded file.
        if (responseBody != null && request.method != "HEAD") {
            // Start offset comes from the request's "Range: bytes=N-" header when the reply is 206;
            // otherwise, or for a missing or unparsable value, it counts as 0.
            val startOffset = if (response.code != 206) 0L else request.header("Range")
                ?.substringAfter("bytes=")
                ?.substringBefore("-")
                ?.toLongOrNull() ?: 0L

            // 处理断点续传的 Content-Range 头（示例格式：bytes 首字节位置-末字节位置/总长度）
            val contentRange = response.header("Content-Range")
            val totalFileLength =
                contentRange?.substringAfter("/")?.toLongOrNull() // 若总长度存在则使用，否则用 content-length + startOffset

            val contentLength = responseBody.contentLength()
            // For example, with no total, a 900-byte body resumed at offset 100 reports 1000, and
            // an unknown length (-1) with no total reports -1 to the listener.
            val bytesTotal = if (totalFileLength != null && totalFileLength > 0) {
                totalFileLength
            } else if(contentLength > 0){
                contentLength + startOffset
            } else {
                -1L
            }

            // 包装自定义的 ProgressResponseBody
            val progressResponseBody = ProgressResponseBody(
                responseBody,
                startOffset,
                bytesTotal,
                object : IProgressListener {
                    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                        // Passes on the cumulative count that already includes startOffset.
                        listener.onProgress(bytesDownloaded, totalBytes)
                    }
                }
            )

            // 判断是否追加写入（断点续传时为 true）
            val isResume = response.code == 206

            // 3. 准备本地存储路径
            val file = File(filePath)

            // 4. 从 progressResponseBody 中读取数据流并写入本地文件
            writeBody(progressResponseBody, file, isResume)

            // 数据已写入文件，返回一个空 body 的新响应
            val emptyBody = ByteArray(0).toResponseBody(responseBody.contentType())
            // The status and headers stay, but the body is empty because its bytes were consumed
            // into the file.
            return response.newBuilder().body(emptyBody).build()
        }

        // 若无响应体，返回原始响应
        return response
    }

    /**
     * 将 ResponseBody 的内容写入本地文件
     */
    fun writeBody(responseBody: ResponseBody, targetFile: File, isResume: Boolean) {
        // The result is ignored, so a directory that can't be created only surfaces when the file
        // is opened.
        targetFile.parentFile?.mkdirs()

        // The stream reads through ProgressSource, so every read in copyStream also triggers a
        // listener callback.
        val input = responseBody.byteStream()

        // java.nio.file is available from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val path = targetFile.toPath()
            // Appending needs both a 206 reply and an existing file, otherwise CREATE with
            // TRUNCATE_EXISTING starts the file from zero.
            val options = if (isResume && Files.exists(path)) {
                arrayOf(
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND
                )
            } else {
                arrayOf(
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.TRUNCATE_EXISTING
                )
            }

            // use closes the output even when copying throws, while the input is closed inside
            // copyStream.
            Files.newOutputStream(path, *options).use { output ->
                copyStream(input, output, responseBody.contentLength())
            }
        } else {
            // Android 8.0 以下走传统 IO
            FileOutputStream(targetFile, isResume).use { fos ->
                copyStream(input, fos, responseBody.contentLength())
            }
        }
    }

    /**
     * 将 InputStream 的内容拷贝到 OutputStream
     */
    fun copyStream(input: InputStream, out: OutputStream, contentLength: Long) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var total = 0L

        var read: Int
        while (input.read(buffer).also { read = it } != -1) {
            out.write(buffer, 0, read)
            total += read
            // 简单计算进度（百分比）
            if (contentLength > 0) {
                // contentLength is this reply's length, not the whole file's, so a resumed
                // 900-byte part logs 50 after 450 bytes.
                val progress = (100 * total / contentLength).toInt()
                Logger.debug("Apk Redirect Interceptor, Progress: $progress")
            }
        }
        out.flush()
        // The input is closed here but the output is not, since the caller's use block owns it.
        input.close()
    }

    /**
     * 自定义 ResponseBody，用于在读取数据的过程中回调下载进度
     * totalBytes：文件总大小
     */
    class ProgressResponseBody(
        private val body: ResponseBody,
        private val startOffset: Long,
        private val totalBytes: Long,
        private val listener: IProgressListener
    ) : ResponseBody() {

        override fun contentType() = body.contentType()

        /**
         * This reports the wrapped body's own length, not totalBytes.
         */
        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource {
            // Each call wraps body.source() in a new ProgressSource whose count restarts at 0.
            return ProgressSource(body.source()).buffer()
        }

        inner class ProgressSource(private val source: Source) : Source {
            private var totalRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                // 从“真正”的底层流中读取
                val bytesRead = source.read(sink, byteCount)
                // The -1 end-of-stream marker is not added to the count.
                if (bytesRead != -1L) {
                    totalRead += bytesRead
                }
                // 回调到 listener，传入总读字节和文件长度
                val total = startOffset + totalRead
                // Fires on every read, including the final -1 read, which repeats the last total;
                // for example, offset 100 plus one 8192-byte read reports 8292.
                listener.onProgress(total, totalBytes)
                return bytesRead
            }

            override fun timeout(): Timeout = source.timeout()

            override fun close() {
                source.close()
            }
        }
    }
}
