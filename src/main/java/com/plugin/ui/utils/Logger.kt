/*
 * Routes UI-module log calls to one LogCatLogger tagged "UI". The logger is built lazily on the
 * first call through getLogCatLogger, and every ILogger method here forwards its arguments
 * unchanged.
 */
package com.plugin.ui.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger {

    private const val TAG = "UI"

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls from several threads still
     * create a single instance.
     */
    private val logger: LogCatLogger by lazy {
        createLogCatLogger()
    }

    private fun getLogCatLogger(): LogCatLogger {
        return logger
    }

    private fun createLogCatLogger(): LogCatLogger {
        return LogCatLogger(TAG)
    }

    override fun assertMessage(message: String) {
        getLogCatLogger().assertMessage(message)
    }

    override fun debug(message: String) {
        getLogCatLogger().debug(message)
    }

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        getLogCatLogger().error(message, exception, throwable)
    }

    override fun info(message: String) {
        getLogCatLogger().info(message)
    }

    override fun verbose(message: String) {
        getLogCatLogger().verbose(message)
    }

    override fun warn(message: String) {
        getLogCatLogger().warn(message)
    }
}
