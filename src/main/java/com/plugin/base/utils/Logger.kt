package com.plugin.base.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

/**
 * Forwards every level to a single LogCatLogger so all output from this module shares the
 * "Base" tag.
 */
object Logger : ILogger {

    // 添加一个标签，方便区分和查找此插件相关日志
    private const val TAG = "Base"

    /**
     * Built lazily on first log call, so no logger exists until something is logged.
     */
    private val logger: LogCatLogger by lazy { LogCatLogger(TAG) }

    /**
     * No level is filtered here. Each message goes unchanged to the one LogCatLogger, which alone
     * decides what is written.
     */
    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    override fun info(message: String) {
        logger.info(message)
    }

    override fun warn(message: String) {
        logger.warn(message)
    }

    override fun verbose(message: String) {
        logger.verbose(message)
    }

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        logger.error(message, exception, throwable)
    }
}
