/*
 * Wraps a single LogCatLogger tagged "Crash" behind static methods, and every String-taking method
 * skips a null message instead of passing it on. The logger is built lazily through createLogger
 * on the first call that logs, then reused.
 */
package com.obnotix.base.utils

import com.plugin.logger.LogCatLogger

@Deprecated("Crash 已弃用")
object Logger {

    private val tag: String = "Crash"

    /**
     * by lazy uses its synchronized default mode, so concurrent first calls still share one
     * LogCatLogger.
     */
    private val logger by lazy {
        createLogger()
    }

    private fun createLogger(): LogCatLogger {
        return LogCatLogger(tag)
    }

    @JvmStatic
    fun error(message: String?) {
        message?.let {
            logger.error(it)
        }
    }

    @JvmStatic
    fun error(exception: Exception?) {
        // Unlike the other methods, this one still logs when exception is null, with an empty
        // message.
        logger.error("", exception, null)
    }

    @JvmStatic
    fun error(errorMessage: String?, exception: Exception?) {
        errorMessage?.let {
            logger.error(it , exception, null)
        }
    }

    @JvmStatic
    fun debug(message: String?) {
        message?.let {
            logger.debug(it)
        }
    }

    @JvmStatic
    fun log(message: String?) {
        message?.let {
            logger.verbose(it)
        }
    }

    @JvmStatic
    fun warn(message: String?) {
        message?.let {
            logger.warn(it)
        }
    }

    /**
     * This logs at the same verbose level as log, so the level does not tell the two apart.
     */
    @JvmStatic
    fun burialPoint(point: String?) {
        point?.let {
            logger.verbose(it)
        }
    }

    @JvmStatic
    fun caughtException(cause: Throwable?): String {
        return ""
    }


}
