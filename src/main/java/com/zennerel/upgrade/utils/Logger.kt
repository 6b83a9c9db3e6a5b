/*
 * Writes upgrade log output through a LogCatLogger under one fixed tag, and each ILogger method
 * forwards its arguments unchanged.
 */
package com.zennerel.upgrade.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

/** 升级业务的 Log 输出 */
object Logger : ILogger {
    private const val TAG = "UpGrade-Merge"

    /**
     * Created on the first log call; each direct call to createLogger returns another instance
     * with the same tag.
     */
    private val logger: LogCatLogger by lazy { createLogger() }

    @JvmStatic
    fun createLogger(): LogCatLogger {
        return LogCatLogger(TAG)
    }

    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    override fun error(message: String, tr: Exception?, throwable: Throwable?) {
        logger.error(message, tr, throwable)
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
