/*
 * Passes every ILogger call unchanged to one LogCatLogger tagged Merge. The delegate is built
 * lazily on the first log call and then shared by all later calls, so nothing is created until
 * something is logged.
 */
package com.zennerel.sdk.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

object MergeLogger : ILogger {

    private const val TAG = "Merge"

    private val logger by lazy { createLogger() }

    private fun createLogger() = LogCatLogger(TAG)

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
