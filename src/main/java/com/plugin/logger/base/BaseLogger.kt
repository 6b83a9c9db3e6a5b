package com.plugin.logger.base

import android.util.Log

import com.plugin.logger.controllers.LoggerController

/**
 * Shared by the loggers: the tag, the on/off switch that LoggerController reads from the manifest,
 * and the text written for a message with its optional exception and throwable.
 */
abstract class BaseLogger(val tag: String) {

    val isShowLogger: Boolean
        get() = LoggerController.isShowLogger

    /**
     * With both null the message is returned as is. Each one given adds a newline and then its
     * stack trace.
     */
    fun buildFormattedMessage(message: String, exception: Exception?, throwable: Throwable?): String {
        val builder = StringBuilder(message)
        exception?.let { builder.append('\n').append(Log.getStackTraceString(it)) }
        throwable?.let { builder.append('\n').append(Log.getStackTraceString(it)) }
        return builder.toString()
    }
}
