package com.plugin.authorization.models.config

import com.google.gson.annotations.SerializedName

/**
 * 弹窗大小
 *
 * Window     窗口模式
 * FullScreen 窗口大小为 全屏
 */
enum class DialogSize {
	/**
	 * These string values are what the JSON config uses to pick the dialog size.
	 */
	@SerializedName("Window")
	Window,
	@SerializedName("FullScreen")
	FullScreen
}
