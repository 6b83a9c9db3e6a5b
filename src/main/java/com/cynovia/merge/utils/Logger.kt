/*
 * Sends every logging call to one LogCatLogger tagged "Shell-Merge", built lazily, and each
 * ILogger method forwards its arguments to it unchanged.
 */
package com.cynovia.merge.utils

import com.plugin.logger.LogCatLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {

	private const val TAG = "Shell-Merge"

	/**
	 * This is built on first access, so it is created once. Calling createLogger directly makes a
	 * separate instance that the forwarding methods never use.
	 */
	val logger: LogCatLogger by lazy { createLogger() }

	fun createLogger(): LogCatLogger {
		return LogCatLogger(TAG)
	}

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
