/*
 * Fails a request with an IOException when the same key was recorded less than 500 ms earlier.
 * intercept builds the key with buildKey, tests it with isDuplicate, records the time with
 * recordRequest, then prunes with cleanExpired before proceeding. recentRequests is shared by
 * every thread that calls intercept and by one scheduler thread that also runs cleanExpired every
 * 5 seconds.
 */
package com.plugin.request.interceptors

import android.os.Build
import com.plugin.request.utils.Logger
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
 * @Description: 重复请求拦截器
 *
 */
class DuplicateInterceptor: Interceptor {

    // 最近请求的 Key 与请求时间
    private val recentRequests = ConcurrentHashMap<String, Long>()
    /**
     * Each instance owns one background thread that is used only for cleanup.
     */
    private val cleanerService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * The first run is 5 seconds after construction, then one run every 5 seconds.
     */
    init {
        // 定期清理，每5秒执行一次
        cleanerService.scheduleAtFixedRate(
            { cleanExpired() }, 5, 5, TimeUnit.SECONDS
        )
    }

    /**
     * 判断当前请求是否在 0.5 秒内存在
     */
    fun isDuplicate(requestKey: String): Boolean {
        val currentTime = System.currentTimeMillis()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Returning previousTime keeps the entry and returning null removes it, so the result
            // is non-null only for a duplicate; for example, an entry recorded at 1000 counts as a
            // duplicate at 1300 but is dropped at 1600.
            return recentRequests.computeIfPresent(requestKey) { _, previousTime ->
                if (currentTime - previousTime < REQUEST_INTERVAL_THRESHOLD) {
                    previousTime
                } else {
                    null  // 如果过期，则移除该条记录
                }
            } != null
        } else {
            // This path only reads, so stale entries stay until cleanExpired removes them.
            val previousTime = recentRequests[requestKey] ?: return false
            return currentTime - previousTime < REQUEST_INTERVAL_THRESHOLD
        }
    }

    /**
     * 记录当前请求时间
     */
    fun recordRequest(requestKey: String) {
        // Overwriting moves the 500 ms window to start from the latest accepted request.
        recentRequests[requestKey] = System.currentTimeMillis()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Key is the URL alone, or URL plus body hash (an unread body: the body object), so
        // identical calls within 500 ms collide.
        val requestKey = buildKey(request.url.toString(), request.body)
        if (isDuplicate(requestKey)) {
            // Thrown before proceed, so the duplicate never reaches the network.
            throw IOException("重复请求,拦截不处理 Url : ${request.url} , Key : $requestKey")
        }
        recordRequest(requestKey)
        // Cleanup also runs on every call, in addition to the scheduled runs.
        cleanExpired()
        return chain.proceed(request)
    }

    /**
     * 生成 请求Key
     */
    fun buildKey(url: String, body: RequestBody?): String {
        if(body == null){
            return url
        }
        var requestBody: String
        try {
            // Bodies of unknown (-1) or 1 MB or larger length aren't read; such a body is known by
            // its own object, so two distinct ones to the same URL don't collide.
            requestBody = if (body.contentLength() >= 0 && body.contentLength() < 1024 * 1024) { // 限制最大1MB
                val buffer = Buffer().apply {
                    body.writeTo(this)
                }
                // The key uses the hash of the body decoded as UTF-8 rather than the body text
                // itself.
                hash(buffer.readUtf8())
            } else {
                "unknown_body_${System.identityHashCode(body)}"
            }
        } catch (e: IOException) {
            Logger.error("生成请求哈希失败: ${e.message}")
            // On a write failure the key falls back to the identity form, as for an oversized
            // body.
            requestBody = "unknown_body_${System.identityHashCode(body)}"
        }
        return "$url|$requestBody"
    }

    /**
     * SHA-256 哈希生成
     */
    fun hash(input: String): String =
        try {
            // BigInteger(1, …).toString(16) drops leading zeros, so the hex can be shorter than 64
            // characters while staying the same for equal input.
            MessageDigest.getInstance("SHA-256")
                .digest(input.toByteArray(Charsets.UTF_8))
                .let { BigInteger(1, it).toString(16) }
        } catch (e: NoSuchAlgorithmException) {
            "hash_error"
        }

    /**
     * 清理过期的缓存
     */
    fun cleanExpired() {
        val currentTime = System.currentTimeMillis()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Strictly greater means an entry exactly 500 ms old survives cleanup, while
            // isDuplicate already treats it as expired.
            recentRequests.entries.removeIf { currentTime - it.value > REQUEST_INTERVAL_THRESHOLD }
        } else {
            // ConcurrentHashMap key views tolerate removal during iteration.
            recentRequests.keys.forEach { key ->
                val previousTime = recentRequests[key] ?: return@forEach
                if(currentTime - previousTime > REQUEST_INTERVAL_THRESHOLD){
                    recentRequests.remove(key)
                }
            }
        }
    }

    companion object{
        /**
         * The window is in milliseconds.
         */
        private const val REQUEST_INTERVAL_THRESHOLD = 500L
    }

}
