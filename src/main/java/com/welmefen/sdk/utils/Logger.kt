/*
 * Implements ILogger as a singleton that passes every call, arguments unchanged, to one
 * LogCatLogger tagged with the fixed TAG.
 */
package com.welmefen.sdk.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

object Logger: ILogger {
    private const val TAG = "Impl-Base"

    /**
     * The LogCatLogger is built on the first log call and reused for every later one.
     */
    private val logger by lazy {
        return@lazy LogCatLogger(TAG)
    }

    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    override fun error(message: String, t: Exception?, tr: Throwable?) {
        logger.error(message, t, tr)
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
