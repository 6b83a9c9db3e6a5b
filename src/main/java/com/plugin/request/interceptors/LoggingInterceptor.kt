/*
 * Writes one debug log entry for each HTTP call that passes through the OkHttp chain. The entry
 * holds the request line, headers and a text body if it has one, then the response status, time
 * taken, headers and body. Request and response text go into one StringBuilder, which is emitted
 * with a single Logger.debug call. isBodyEncoded and isReadableText decide when a body is left
 * out, and the companion's name set decides which header values are masked. Only copies of the
 * bodies are read, so the response goes back to the chain still readable.
 */
package com.plugin.request.interceptors

import com.plugin.request.utils.Logger
import okhttp3.Connection
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.promisesBody
import okio.GzipSource
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.TimeUnit

internal class LoggingInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody: RequestBody? = request.body
        val hasRequestBody: Boolean = requestBody != null
        val headers: Headers = request.headers
        val connection: Connection? = chain.connection()
        val url: HttpUrl = request.url
        // For interceptors added with addInterceptor, chain.connection() is null, so the protocol
        // suffix is then the empty string.
        val protocol: String = if (connection != null) " ${connection.protocol()}" else ""
        val requestStartMessage: String = "--> ${request.method} $url$protocol"
        val requestBodyLog: StringBuilder = StringBuilder(requestStartMessage)
        if (hasRequestBody) {
            // contentLength() is -1 when the length is unknown, which prints as "(-1-byte body)".
            requestBodyLog.append(" (${requestBody.contentLength()}-byte body)\n")
            val rqContentType: MediaType? = requestBody.contentType()
            // These lines are added only when the request headers lack them, so the header loop
            // below never prints the same header twice.
            if (rqContentType != null && headers["Content-Type"] == null) {
                requestBodyLog.append("Content-Type: $rqContentType\n")
            }
            if (requestBody.contentLength() != -1L && headers["Content-Length"] == null) {
                requestBodyLog.append("Content-Length: ${requestBody.contentLength()}\n")
            }
        }
        for (i: Int in 0 until headers.size) {
            val key: String = headers.name(i)
            // The lookup in the masking set is case-sensitive, so a name must match exactly as it
            // appears in the request.
            val value: String = if (headersToRedact.contains(key)) "██" else headers.value(i)
            requestBodyLog.append("$key : $value\n")
        }
        when {
            // Duplex and one-shot bodies are never written here, because writing them for the log
            // would use up the single write the real call needs.
            !hasRequestBody -> requestBodyLog.append("--> END ${request.method}")
            isBodyEncoded(headers) -> requestBodyLog.append("--> END ${request.method} (encoded body omitted)")
            requestBody.isDuplex() -> requestBodyLog.append(
                "--> END ${request.method} (duplex request body omitted)"
            )
            requestBody.isOneShot() -> requestBodyLog.append(
                "--> END ${request.method} (one-shot body omitted)"
            )
            else -> {
                val buffer = okio.Buffer()
                // The whole body is copied into memory. The real request writes it again later.
                requestBody.writeTo(buffer)
                val contentType = requestBody.contentType()
                // Falls back to UTF-8 when there is no content type or it has no charset
                // parameter.
                val charset: java.nio.charset.Charset = contentType?.charset(java.nio.charset.StandardCharsets.UTF_8) ?: java.nio.charset.StandardCharsets.UTF_8
                requestBodyLog.append("\n")
                if (isReadableText(buffer)) {
                    requestBodyLog.append("${buffer.readString(charset)}\n")
                    requestBodyLog.append("--> END ${request.method} (${requestBody.contentLength()}-byte body)")
                } else {
                    requestBodyLog.append("--> END ${request.method} (binary ${requestBody.contentLength()}-byte body omitted)")
                }
            }
        }
        requestBodyLog.append("\n")
        // The time covers chain.proceed, so it includes later interceptors as well as the network
        // exchange.
        val startNs: Long = System.nanoTime()
        val response: Response = chain.proceed(request)
        val tookMs: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        val responseBody: ResponseBody = response.body!!
        val contentLength: Long = responseBody.contentLength()
        val bodySize: String = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        // Response log is appended to the same builder as the request log
        val responseLog: StringBuilder = requestBodyLog.append("<-- ")
        responseLog.append(response.code)
        if (response.message.isNotEmpty()) responseLog.append(" ${response.message}")
        responseLog.append(" ${response.request.url} ($tookMs" + "ms, $bodySize body)\n")
        val responseHeaders: Headers = response.headers
        for (i: Int in 0 until responseHeaders.size) {
            val key: String = responseHeaders.name(i)
            val value: String = if (headersToRedact.contains(key)) "██" else responseHeaders.value(i)
            responseLog.append("$key : $value\n")
        }
        if (!response.promisesBody()) {
            responseLog.append("<-- END HTTP")
        } else if (isBodyEncoded(response.headers)) {
            responseLog.append("<-- END HTTP (encoded body omitted)")
        } else {
            val source: okio.BufferedSource = responseBody.source()
            // Pulls the entire body into source.buffer without consuming it, so the caller can
            // still read every byte.
            source.request(Long.MAX_VALUE)
            var buffer: okio.Buffer = source.buffer
            var gzippedLength: Long? = null
            // The compressed size is recorded and a clone is inflated, leaving the gzip bytes for
            // the caller. For example, 300 compressed bytes that inflate to 1200 log "1200-byte,
            // 300-gzipped-byte body".
            if ("gzip".equals(responseHeaders["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody -> buffer = okio.Buffer().apply { writeAll(gzippedResponseBody) } }
            }
            val contentType = responseBody.contentType()
            val charset: java.nio.charset.Charset = contentType?.charset(java.nio.charset.StandardCharsets.UTF_8) ?: java.nio.charset.StandardCharsets.UTF_8
            if (!isReadableText(buffer)) {
                responseLog.append("\n")
                responseLog.append("<-- END HTTP (binary ${buffer.size}-byte body omitted)")
                Logger.debug(requestBodyLog.toString())
                return response
            }
            // A Content-Length of 0 skips the body text, while an unknown length (-1) still prints
            // it.
            if (contentLength != 0L) {
                responseLog.append("\n")
                responseLog.append("${buffer.clone().readString(charset)}\n")
            }
            if (gzippedLength != null) {
                responseLog.append("<-- END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
            } else {
                responseLog.append("<-- END HTTP (${buffer.size}-byte body)")
            }
        }
        Logger.debug(requestBodyLog.toString())
        return response
    }

    /**
     * Returns true only when Content-Encoding is present and is neither identity nor gzip,
     * ignoring case. "br" gives true, while "GZIP" or a missing header gives false.
     */
    fun isBodyEncoded(headers: Headers): Boolean {
        val contentEncoding: String = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /**
     * Decodes at most 16 code points from the first 64 bytes without consuming the buffer. Any
     * control character other than whitespace means binary, and an empty buffer counts as text. If
     * a multibyte character is cut off at byte 64, the EOFException makes the result false.
     */
    fun isReadableText(buffer: okio.Buffer): Boolean {
        return try {
            val prefix = okio.Buffer()
            buffer.copyTo(prefix, 0, minOf(buffer.size, 64L))

            var codePointsToCheck = 16

            for (i in 0 until codePointsToCheck) {
                if (prefix.exhausted()) break

                val codePoint = prefix.readUtf8CodePoint()

                // 排除常见控制字符，但允许空格、换行、制表符等常见空白字符
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false
        }
    }

    companion object {
        // 日志中值被遮盖的请求头名称
        @Volatile
        private var headersToRedact = setOf<String>()
    }

}
