/*
 * Shared logging contract; error's exception and throwable default to null, so a message alone is
 * enough.
 */
package com.plugin.logger.interfaces

interface ILogger {
    fun assertMessage(message: String)
    fun debug(message: String)
    fun error(message: String, exception: Exception? = null, throwable: Throwable? = null)
    fun info(message: String)
    fun verbose(message: String)
    fun warn(message: String)
}
