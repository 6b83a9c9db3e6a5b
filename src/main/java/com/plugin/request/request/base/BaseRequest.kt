/*
 * An abstract base that builds the OkHttpClient and Retrofit instances for the request classes and
 * turns their results and errors into IRequestCallback calls. Subclasses supply interceptors
 * through initInterceptors and may change initClientBuilder. initOkhttpClient adds the built-in
 * interceptors, the fixed timeouts and the TLS settings to those, and its client then feeds
 * initRetrofit. init stores the context in the companion, so all instances share the context from
 * the most recent call. All three callback overloads end in the last one, which does the dispatch.
 */
package com.plugin.request.request.base

import android.content.Context
import androidx.annotation.CallSuper
import com.plugin.base.models.NetworkConfig
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interceptors.HeaderInterceptor
import com.plugin.request.interceptors.LoggingInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.response.FormResponse
import com.plugin.request.response.JsonResponse
import com.plugin.request.utils.Logger
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.jar.JarFile
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @Description: 网络请求的抽象基类，封装了 OkHttpClient / Retrofit 的构建与通用请求回调处理，
 * 支持 okhttp3 拦截器定制与日志追踪。
 */
abstract class BaseRequest {

    /**
     * mContext is lateinit, so reading it before any init call throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        @Volatile
        lateinit var mContext: Context

        /**
         * All three timeouts are in seconds, as initOkhttpClient applies them. The read and write
         * limits apply to each individual operation, not to the whole call.
         */
        const val CONNECT_TIMEOUT = 10L
        const val READ_TIMEOUT = 10L
        const val WRITE_TIMEOUT = 10L
    }

    // ------------------------ 抽象方法 ------------------------

    /** 配置拦截器，在实现类处理 */
    abstract fun initInterceptors(): List<Interceptor>

    // ------------------------ 通用方法 ------------------------

    /** 基础初始化 */
    @CallSuper
    open fun init(context: Context, baseUrl: String) {
        mContext = context
        logOkhttpVersion()
    }

    /** 返回关闭了重试与重定向的 OkHttpClient.Builder，子类可重写 */
    @CallSuper
    open fun initClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder().apply {
        // 当 OkHttp 在请求过程中发生连接失败（如网络中断、DNS 解析失败、连接超时等）时，是否自动重试。
        retryOnConnectionFailure(false)
        // 是否允许自动重定向（比如从 http 跳转到 https 或URL 被移动到新的位置）。
        followRedirects(false)
        // 是否允许跨协议重定向，例如 http → https。
        followSslRedirects(false)
    }

    /** template 依赖库的 OkHttpClient 构建器 */
    fun initOkhttpClient(): OkHttpClient = initOkhttpClient(initInterceptors())

    /** 封装共享的 template 依赖库 OkHttpClient 构建器 */
    fun initOkhttpClient(initInterceptors: List<Interceptor>, isDownloadRequest: Boolean = false) : OkHttpClient {
        // Any settings from a subclass's initClientBuilder carry through, but the timeout and TLS
        // calls below replace any of the same settings it made.
        val builder = initClientBuilder()

        // 拦截器配置
        for (interceptor in initInterceptors) {
            // Duplicates are detected by exact runtime class. The first instance of a class wins,
            // and later ones in the list, or ones already on the builder, are dropped.
            if (!hasInterceptor(interceptor.javaClass, builder)) {
                builder.addInterceptor(interceptor)
            }
        }

        // 注入内置拦截器
        if (!hasInterceptor(ContentTypeInterceptor::class.java, builder)) builder.addInterceptor(HeaderInterceptor())
        // Logging is skipped for downloads because LoggingInterceptor buffers the whole response
        // body, which would pull the entire file into memory and defeat streaming.
        if (!hasInterceptor(LoggingInterceptor::class.java, builder) && !isDownloadRequest) builder.addInterceptor(LoggingInterceptor())

        // 时间设置
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
        // 证书设置
        val sslSocketFactory = NetworkConfig.initSslSocketFactory()
        val hostnameVerifier = NetworkConfig.initHostnameVerifier()
        // The trust manager is passed together with the socket factory, as OkHttp's two-argument
        // sslSocketFactory requires.
        builder.sslSocketFactory(sslSocketFactory, NetworkConfig.initTrustManager())
        builder.hostnameVerifier(hostnameVerifier)

        Logger.debug("Builder Interceptors : ${builder.interceptors()}")
        return builder.build()
    }

    /** template 依赖库的 Retrofit 构建器 */
    fun initRetrofit(url: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .client(client)
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    /** template 依赖库的 RequestBody 构建器 */
    fun initRequestJsonBody(contentType: String, params: String) : RequestBody = params.toRequestBody(contentType.toMediaType())

    /**
     * @Description: 判断 builder 中是否已添加指定类型的拦截器，防止重复添加
     * @param builder 是最终使用的 OkHttpClient.Builder
     */
    open fun hasInterceptor(interceptorClass: Class<out Interceptor>, builder: OkHttpClient.Builder): Boolean {
        val interceptors = builder.interceptors()
        // Matching is by exact class, so a subclass of an interceptor is not counted as present.
        return interceptors.isNotEmpty() && interceptors.any { it.javaClass == interceptorClass }
    }

    /** 获取底层 okhttp3 的版本号 */
    fun logOkhttpVersion() {
        // If the protection domain, code source, location, manifest or attribute is missing, the
        // chain yields null and the warning is logged. Exceptions from opening the jar go to the
        // error log.
        try {
            val clazz = Class.forName("okhttp3.OkHttpClient")
            val jarPath = clazz.protectionDomain?.codeSource?.location
            val version = jarPath?.let { JarFile(File(it.toURI())) }
                ?.manifest?.mainAttributes?.getValue("Implementation-Version")
            if (!version.isNullOrBlank()) {
                Logger.debug("👉 当前使用的 OkHttp 版本: $version")
            } else {
                Logger.debug("⚠️ 未能从 MANIFEST 中读取 OkHttp 版本")
            }
        } catch (e: Exception) {
            Logger.error("❌ 获取 OkHttp 版本失败", e)
        }
    }

    // ------------------------ 自定义回调 ------------------------

    /**
     * @Description: 方法作用：
     * 统一处理各种请求返回结果并将其转换为回调所需的 code、msg、data 三元组；
     * 最终线程切换到主线程进行处理
     *
     * 处理逻辑：
     * 根据 response 的实际类型进行模式匹配，提取出需要回调的数据（message 和 data.toString）；
     * 支持以下类型：
     * - JsonResponse：来自后台的数据结构，包含 message 和 data；
     * - FormResponse：表单请求返回结构，包含状态码和数据体；
     * - 其他类型默认返回空字符串。
     *
     * 最终统一调用基础 callback 方法：执行回调并切换线程
     */
    fun callback(callback: IRequestCallback, code: RequestCode, response: Any) {
        // Gson's toString gives JSON text, so a primitive string data "ok" becomes "\"ok\"" with
        // quotes, while JsonNull becomes "null".
        val (msg, data:String) = when(response) {
            is JsonResponse -> response.message to response.data.toString()
            is FormResponse -> {
                val message = response.state.message
                val data = when {
                    response.data.isJsonObject -> response.data.asJsonObject.toString()
                    response.data.isJsonArray -> response.data.asJsonArray.toString()
                    response.data.isJsonPrimitive -> response.data.asJsonPrimitive.toString()
                    response.data.isJsonNull -> "null"
                    else -> response.data.toString()
                }
                message to data
            }
            else -> "" to ""
        }
        // The code is passed through unchanged, so a Failed code with a parsed response still
        // reaches onFailed.
        callback(callback, code, msg, data)
    }

    /**
     * @Description: 方法作用：
     * 用于处理网络请求中发生的异常，将异常类型映射为统一的回调参数，再通过回调接口反馈给调用方。
     *
     * 支持处理的异常类型包括：
     * - HttpException：请求服务器返回非 2xx 响应时触发，适配常见 HTTP 错误码（400、401、403、404、408、429、5xx 等）并提取服务端信息；
     * - IOException：网络连接问题，如断网、DNS 失败、连接超时等；
     * - 其他异常：统一归类为“其他异常”。
     *
     * 统一线程处理：
     * 异常处理后调用基础 callback 方法以 Failed 状态完成主线程切换与回调执行。
     */
    fun callback(callback: IRequestCallback, throwable: Throwable) {
        // 异常类型判断统一处理
        val message = when (throwable) {
            is HttpException -> {
                // A non-blank error body takes priority and becomes the message unchanged, which
                // skips the status-code mapping. If the body cannot be read, it is treated as
                // absent.
                val code = throwable.code()
                val json = try {
                    throwable.response()?.errorBody()?.string()
                } catch (e: Exception) {
                    null
                }
                // 优先返回服务器响应体
                json?.takeIf(String::isNotBlank)?.let {
                    callback(callback, RequestCode.Failed, it, "")
                    return
                }

                // 针对常见错误码返回更友好的提示信息
                when (code) {
                    // For example, a 502 with an empty body gives "[502] 服务器内部错误", and any code
                    // not listed gives "请求失败".
                    400 -> "[$code] 请求参数错误，请检查输入的数据"
                    401 -> "[$code] 未授权，需要用户登录或重新登录"
                    403 -> "[$code] 禁止访问（权限不足）"
                    404 -> "[$code] 资源不存在"
                    408 -> "[$code] 请求超时"
                    429 -> "[$code] 请求过于频繁"
                    in 500..599 -> "[$code] 服务器内部错误"
                    else -> "[$code] 请求失败"
                }
            }

            is IOException -> "[网络异常] ${throwable.message ?: "连接失败或超时"}"

            else -> "[其他异常] ${throwable.message ?: "未知错误"}"
        }

        // 默认失败回调
        callback(callback, RequestCode.Failed, message, "")
    }

    /**
     * @Description: 基础方法作用：统一处理回调分发 + 主线程执行
     *
     * 主要行为：
     * - 通过 ThreadCoroutineScopeUtils 将任务调度至主线程执行回调；
     * - 根据回调状态（Success 或 Failed）调用 IRequestCallback 中对应的回调方法；
     *
     * 回调参数：
     * @param callback     请求回调接口对象，实现者可在主线程中接收数据或异常；
     * @param code         请求结果状态，决定调用 onSuccess 还是 onFailed；
     * @param message      请求携带的附加信息（如状态码描述或错误信息）；
     * @param data 接口返回的数据（含成功数据或错误内容），或其他附加数据；
     */
    open fun callback(callback: IRequestCallback, code: RequestCode, message: String, data: String) {
        // Both other overloads route through here, so an override of this method changes dispatch
        // for every callback path.
        ThreadCoroutineScopeUtils.runOnUIThread {
            when (code) {
                RequestCode.Success -> callback.onSuccess(code, message, data)
                RequestCode.Failed -> callback.onFailed(code, message, data)
            }
        }
    }

}
