/*
 * Implements ILogger by forwarding each call, unchanged, to a LogCatLogger tagged "Mobile". The
 * delegate is built lazily on the first log call. by lazy synchronizes by default, so concurrent
 * first calls share a single instance.
 */
package com.plugin.mobile.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger {
    private const val TAG = "Mobile"

    private val logger by lazy {
        createLogCatLogger()
    }

    private fun createLogCatLogger(): LogCatLogger {
        return LogCatLogger(Logger.TAG)
    }

    override fun assertMessage(message: String) {
        Logger.logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    /**
     * Both exception and throwable are passed on as given; either may be null.
     */
    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        logger.error(message, exception, throwable)
    }

    override fun info(message: String) {
        logger.info(message)
    }

    override fun verbose(message: String) {
        logger.verbose(message)
    }

    override fun warn(message: String) {
        logger.warn(message)
    }
}
