/*
 * Writes messages to Android logcat under the tag passed to BaseLogger. Each ILogger method maps
 * to a level number and calls log. While isShowLogger is true, log formats the message and any
 * exception and throwable through buildFormattedMessage, then prints it at the matching
 * android.util.Log priority.
 */
package com.plugin.logger

import android.util.Log

import com.plugin.logger.base.BaseLogger
import com.plugin.logger.interfaces.ILogger

class LogCatLogger(tag: String) : BaseLogger(tag), ILogger {
    override fun assertMessage(message: String) {
        log(6, message)
    }

    override fun debug(message: String) {
        log(2, message)
    }

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        log(5, message, exception, throwable)
    }

    override fun info(message: String) {
        log(3, message)
    }

    override fun verbose(message: String) {
        log(1, message)
    }

    override fun warn(message: String) {
        log(4, message)
    }

    // Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 assert
    fun log(
        logLevel: Int,
        message: String,
        exception: Exception? = null,
        throwable: Throwable? = null
    ) {
        // Checked first, so nothing is formatted when logging is off.
        if (isShowLogger) {
            val formattedMessage = buildFormattedMessage(message, exception, throwable)
            // A level outside 1 to 6 matches no branch, so the message is dropped.
            when (logLevel) {
                1 -> Log.println(Log.VERBOSE, tag, formattedMessage)
                2 -> Log.println(Log.DEBUG, tag, formattedMessage)
                3 -> Log.println(Log.INFO, tag, formattedMessage)
                4 -> Log.println(Log.WARN, tag, formattedMessage)
                5 -> Log.println(Log.ERROR, tag, formattedMessage)
                6 -> Log.println(Log.ASSERT, tag, formattedMessage)
            }
        }
    }
}
