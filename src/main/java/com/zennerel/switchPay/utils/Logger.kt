/*
 * Sends the payment module's log messages to a LogCat logger with a fixed tag by forwarding each
 * ILogger call unchanged to one shared instance.
 */
package com.zennerel.switchPay.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

/**
 * 聚合支付 -- 日志打印
 *
 *
 */
@Suppress("PropertyName", "MemberVisibilityCanBePrivate", "FunctionName")
object Logger : ILogger {

    ///日志打印TAG
    private const val TAG = "SwitchPay-Merge"

    ///日志打印类
    private val logger: LogCatLogger by lazy { createLogger() }

    /**
     * 创建日志打印类
     */
    private fun createLogger() = LogCatLogger(TAG)


    /**
     * 调试日志
     */
    override fun debug(message: String) {
        // The first call of any method here creates the shared LogCatLogger through the lazy
        // delegate, and later calls reuse it.
        logger.debug(message)
    }

    /**
     * 信息日志
     */
    override fun info(message: String) {
        logger.info(message)
    }

    /**
     * 警告日志
     */
    override fun warn(message: String) {
        logger.warn(message)
    }

    /**
     * 错误日志
     */
    override fun error(message: String, ex: Exception?, stackTrace: Throwable?) {
        // The exception and the separate throwable are both passed on as given, including null.
        logger.error(message, ex, stackTrace)
    }

    /**
     * 详细的日志信息
     */
    override fun verbose(message: String) {
        logger.verbose(message)
    }

    /**
     * 不应该发生的日志信息
     */
    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

}
