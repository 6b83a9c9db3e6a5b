/*
 * Process-wide logging switch that stays false until init reads the LoggerDebug meta-data through
 * MetaDataUtils, with false as the default value.
 */
package com.plugin.logger.controllers

import android.content.Context

import com.plugin.base.utils.MetaDataUtils
import com.plugin.logger.models.MetaData

object LoggerController {
    var isShowLogger = false
        private set

    fun init(context: Context) {
        this.isShowLogger =
            MetaDataUtils.loadMetaData(context = context, key = MetaData.LOGGER_DEBUG, defaultValue = false)
        println("isShowLogger : ${this.isShowLogger}")
    }
}
