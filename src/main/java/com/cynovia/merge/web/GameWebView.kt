/*
 * A UIWebView that pushes client events into the page by evaluating fixed JavaScript calls and
 * discarding their results.
 */
package com.cynovia.merge.web

import android.content.Context
import android.util.AttributeSet
import com.plugin.ui.web.UIWebView

class GameWebView : UIWebView {

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	// 客户端退出当前用户调用H5方法
	fun logout() {
		evaluateJavascript("javascript:callLogout()", null)
	}

	// 客户端支付完成调用H5方法
	fun notifyPayResult(orderStatus: Int, orderId: String) {
		// Builds callPayResult(status, "text"). Status 0 sends a fixed unknown-state message, 1
		// sends the escaped orderId, and any other status sends an empty string. For example,
		// status 1 with id a"b yields callPayResult(1, "a\"b").
		var statusInfo = "javascript:callPayResult($orderStatus, \""
		when (orderStatus) {
			0 -> {
				statusInfo += "订单状态未知,以服务器通知结果为准"
			}
			1 -> {
				// escape the id so it stays inside the JS string literal
				statusInfo += orderId.replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r")
			}
		}
		evaluateJavascript("$statusInfo\")", null)
	}

	override fun onPause() {
		// The page is notified before the base class pauses the view.
		evaluateJavascript("javascript:onGamePause()", null)
		super.onPause()
	}

	override fun onResume() {
		evaluateJavascript("javascript:onGameResume()", null)
		super.onResume()
	}
}
