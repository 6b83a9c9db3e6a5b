package com.plugin.authorization.models

/**
 * @Description 可点击单元
 */

data class ClickableInfo(var hrefValue: String?, var clickableText: String?, var start: Int = 0, var end: Int = 0)
