/*
 * Logging entry point for the Glide code: every ILogger call is forwarded unchanged to one
 * LogCatLogger tagged "Glide".
 */
package com.plugin.glide.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {
    private const val TAG = "Glide"

    /**
     * Created on the first log call and reused afterwards; Kotlin's default lazy mode synchronizes
     * that first creation across threads.
     */
    private val logger by lazy { createLogger() }
    // The lazy property's own getter is already getLogger() on the JVM.
    @JvmName("loadLogger")
    private fun getLogger(): LogCatLogger {
        return logger
    }

    private fun createLogger(): LogCatLogger {
        return LogCatLogger(TAG)
    }

    override fun assertMessage(message: String) = getLogger().assertMessage(message)

    override fun debug(message: String) = getLogger().debug(message)

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        getLogger().error(message, exception, throwable)
    }

    override fun info(message: String) = getLogger().info(message)

    override fun verbose(message: String) = getLogger().verbose(message)
    override fun warn(message: String) = getLogger().warn(message)
}
