package com.plugin.authorization.models.config

import com.google.gson.annotations.SerializedName

/**
 * 标题样式
 * ImageText    显示标题图片+文字
 * Text         显示标题文字
 */
enum class TitleType {
	/**
	 * The JSON config selects the title style by these exact strings.
	 */
	@SerializedName("ImageText")
	ImageText,
	@SerializedName("Text")
	Text
}
