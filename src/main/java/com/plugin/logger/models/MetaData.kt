/*
 * Holds the meta-data key read to switch logging on or off.
 */
package com.plugin.logger.models

object MetaData {
    const val LOGGER_DEBUG = "LoggerDebug"
}
