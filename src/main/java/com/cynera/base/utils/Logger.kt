/*
 * Routes every logging call for the Msa module to one LogCat-backed logger tagged "Msa",
 * forwarding each ILogger method unchanged.
 */
package com.cynera.base.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {

    private const val TAG = "Msa"

    /**
     * The LogCatLogger is created on the first log call, so it is built once and only when needed.
     */
    private val logger by lazy { createLogCatLogger() }

    private fun createLogCatLogger(): LogCatLogger {
        return LogCatLogger(TAG)
    }

    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    /**
     * The exception and the throwable are passed through as given; callers here fill in one or the
     * other.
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
