/*
 * Sends every log level to one LogCatLogger tagged "Request", so this module's output can be found
 * under that tag.
 */
package com.plugin.request.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

internal object Logger : ILogger {
    private const val TAG = "Request"
    /**
     * The LogCatLogger is created once, on the first log call, through lazy's default synchronized
     * initialisation.
     */
    private val logger by lazy { LogCatLogger(TAG) }

    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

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
