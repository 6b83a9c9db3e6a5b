package com.plugin.authorization.models.config

import com.google.gson.annotations.SerializedName

/**
 * 弹窗位置 具体看[DialogSize]
 * Bottom    弹窗在底部
 * Center    弹窗在居中
 */
enum class DialogGravity {
	/**
	 * Serialized names must match the strings in the JSON config, or Gson cannot map them.
	 */
	@SerializedName("Bottom")
	Bottom,
	@SerializedName("Center")
	Center
}
