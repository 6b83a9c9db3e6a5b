/*
 * Routes every logging call of the authorization module to a single Logcat logger tagged
 * "Authorization". It implements the shared logger interface, so callers can use this object
 * wherever that interface is expected. Each method forwards its arguments unchanged, with no
 * filtering or formatting here.
 */
package com.plugin.authorization.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

/**
 * The wrapped logger is created lazily on the first log call, so merely referencing this object
 * does not build it.
 */
object Logger : ILogger {
    /*******************************************************************************************************************************************
     *                                                          Constants
     *******************************************************************************************************************************************/

    private const val TAG = "Authorization"

    /*******************************************************************************************************************************************
     *                                                         Variables
     *******************************************************************************************************************************************/

    private val logger: LogCatLogger by lazy { LogCatLogger(TAG) }

    /*******************************************************************************************************************************************
     *                                                      Functions
     *******************************************************************************************************************************************/

    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    /**
     * Both exception and throwable are passed through as given, and either may be null.
     */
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
