/*
 * Exposes methods that page JavaScript can call on this object. Each method logs the call and then
 * either copies text to the clipboard or wraps its arguments in a ShellWeChatEvent with a
 * ShellWeChatEventCode and dispatches it. Advertise, exit and logout go through
 * EventFactory.sendMessage, while pay and role reports use the unqualified sendMessage.
 */
package com.cynovia.merge.web

import android.content.Context
import android.webkit.JavascriptInterface
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ClipboardUtils
import com.plugin.base.utils.GsonUtils
import com.plugin.ui.web.UIJavascriptInterface
import com.cynovia.merge.models.GameAdvertiseInfo
import com.cynovia.merge.models.GameRoleInfo
import com.cynovia.merge.models.ShellWeChatEvent
import com.cynovia.merge.models.ShellWeChatEventCode
import com.cynovia.merge.utils.Logger

class GameJavaScripts(context: Context) : UIJavascriptInterface(context) {

	@JavascriptInterface
	fun copyMessage(content: String) {
		Logger.debug("H5 调用客户端复制内容到剪贴板接口\nContent:$content")
		ClipboardUtils.copyToClipboard(mContext, content)
	}

	@JavascriptInterface
	fun h5Advertise(advertiseId: String, extension: String) {
		Logger.debug("H5 调用客户广告接口\nAdvertiseId:$advertiseId\nExtension:$extension")
		// The advertise id and extension travel as a single JSON string that Gson builds from
		// GameAdvertiseInfo.
		val payInfo = GameAdvertiseInfo(
			advertiseId,
			extension
		)
		val data = GsonUtils.createGson().toJson(payInfo)
		EventFactory.sendMessage(ShellWeChatEvent(ShellWeChatEventCode.CallAdvertise, data))
	}

	@JavascriptInterface
	fun h5Exit() {
		Logger.debug("H5 调用客户端游戏退出游戏接口")
		EventFactory.sendMessage(ShellWeChatEvent(ShellWeChatEventCode.CallExitGame))
	}

	@JavascriptInterface
	fun h5Logout() {
		Logger.debug("H5 调用客户端游戏登出当前用户接口")
		EventFactory.sendMessage(ShellWeChatEvent(ShellWeChatEventCode.CallLogout))
	}

	@JavascriptInterface
	fun h5Pay(uid: String, data: String) {
		Logger.debug("H5 调用客户端支付接口\nUid:$uid\nData:$data")
		// The uid is only logged, and data is forwarded exactly as received, without parsing.
		sendMessage(ShellWeChatEvent(ShellWeChatEventCode.CallPay, data))
	}

	@JavascriptInterface
	fun h5Submit(uid: String, dataType: Int, roleInfo: String) {
		Logger.debug("H5 调用客户端游戏角色信息上报接口\nUid:$uid\nDataType:$dataType\nRoleInfo:$roleInfo")
		// roleInfo is expected to be JSON shaped like GameRoleInfo. The dataType argument then
		// overwrites the parsed value before the object is serialized again, so the parameter wins
		// over any dataType in the JSON.
		val info = GsonUtils.createGson().fromJson(roleInfo, GameRoleInfo::class.java)
		info.apply {
			this.dataType = dataType
		}
		val data = GsonUtils.createGson().toJson(info)
		sendMessage(ShellWeChatEvent(ShellWeChatEventCode.CallSubmitRoleInfo, data))
	}
}
