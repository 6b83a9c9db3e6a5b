package com.cynera.base

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDexApplication

/**
 * 信通院 MSA SDK 的 Base Context 注入代理
 *
 * 在使用过程中， 需要使用代理模式， 在入口处去注入这个类
 */
class MsaApplication : MultiDexApplication() {
    /**
     * This is public so that a host Application can forward its own base context here.
     */
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // A null base skips the SDK injection but still lets the super call run.
        base?.let {
            proxyAttachBaseContext(this, base)
        }
    }

    companion object {
        /**
         * Application 在 attachBaseContext 之后， 需要进行调用该函数
         * @param application 这里请传入 MsaApplication 或者 接管 MsaApplication 后， 注入上下文的 Application
         * @param context Application.attachBaseContext 的 base 参数， 一定是不为 null
         */
        @JvmStatic
        fun proxyAttachBaseContext(application: Application, context: Context) {
            // This uses println rather than Logger, so the line goes to stdout.
            println("Msa Application Proxy attachBaseContext")

            // 注入上下文
            MsaSdk.attachBaseContext(context)
        }
    }
}
