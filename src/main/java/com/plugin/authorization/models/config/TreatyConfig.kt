/*
 * Holds the settings for an agreement page shown in a dialog: core parameters, a dialog template,
 * and optional title and bottom-button styles. loadUrl reads the current Config and type on each
 * call, validates two fields, picks a host from channelId and returns the finished WebView
 * address. Every property is a var, so later changes affect the next loadUrl call. Style defaults
 * come from DimensionsUtils.dp2px, called with a null first argument. With the default Config
 * values, xyApp becomes "1_2_0"; a gameAppId of zero or below sends "0" instead.
 */
package com.plugin.authorization.models.config

import android.net.Uri
import android.view.ViewGroup
import com.plugin.base.utils.DimensionsUtils

/**
 * 协议配置类
 * 包含协议类型、URL配置和对话框样式配置
 */
data class TreatyConfig(

    //<editor-fold desc="核心参数部分">
    var config: Config,
    var type: TreatyType,
    //</editor-fold>

    //<editor-fold desc="模板部分">
    var dialogConfig: DialogConfig = DialogConfig.templateFullScreen(),
    //</editor-fold>

    //<editor-fold desc="主体样式部分">
    var titleConfig: TitleConfig? = null,
    var buttonConfig: BottomButtonConfig? = null
    //</editor-fold>

) {

    /**
     * 核心配置
     */
    data class Config(
        /** 平台代码，能出现的值：0,1,2 */
        var platform: Int = 1,
        /** 是否显示返回按钮，能出现的值：0,1 */
        var showBack: Int = 0,
        /** SDK 名称 */
        var sdkName: String = "SDK",
        /** 公司名称 */
        var company: String = "某公司",
        /** 游戏APPID */
        var gameAppId: Int = 1,
        /** 渠道ID */
        var channelId: Int = 2,
        /** 子渠道ID */
        var subChannelId: Int = 0
    )

    /**
     * 构建协议WebView的URL
     */
    fun loadUrl(): String {
        // 🔥 参数校验
        require(config.platform in 0..2) { "platform 必须是 0/1/2，当前=${config.platform}" }
        /**
         * Both checks run before any URL is built, and a failing one throws
         * IllegalArgumentException that reports the current value. For example, showBack = 2
         * throws here. gameAppId, channelId and the string fields are never checked.
         */
        require(config.showBack in 0..1) { "showBack 必须是 0 或 1，当前=${config.showBack}" }

        // 按渠道选择域名
        val baseUrl = when (config.channelId) {
            // Channels 26 and 156 are the only ones sent to a plain http host. Any channel not
            // listed, including the default channelId 2, falls through to the else host.
            26, 156 -> "http://m.portal-two.example"
            // Channel 19 gets its own https host.
            19 -> "https://m.portal-three.example"
            // Channel 158 is a separate branch but yields the same host as 19, so changing one of
            // them does not change the other.
            158 -> "https://m.portal-three.example"
            else -> "https://m.portal-one.example"
        }

        // 构建URL
        return Uri.parse(baseUrl)
            .buildUpon()
            .appendPath("xieyi_location2.php")
            .appendQueryParameter("xyType", type.code.toString())
            .appendQueryParameter(
                "xyApp", if (config.gameAppId > 0) {
                    // 🔥 拼接成 gameAppId_channelId_subChannelId 的参数
                    "${config.gameAppId}_${config.channelId}_${config.subChannelId}"
                } else {
                    "0"
                }
            )
            .appendQueryParameter("buoy", config.platform.toString())
            .appendQueryParameter("showBack", config.showBack.toString())
            .appendQueryParameter("short_name", config.sdkName)
            .appendQueryParameter("company", config.company)
            .build()
            .toString()
    }

    //<editor-fold desc="模板部分">
    /**
     * 对话框样式配置
     */
    data class DialogConfig(
        var size: DialogSize,
        var background: String
    ) {
        /**
         * These factories are the two preset templates. TreatyConfig's default dialogConfig comes
         * from templateFullScreen. Each factory builds a new instance per call, so mutating one
         * config never affects another.
         */
        companion object {
            /**
             * 模板1：全屏模板
             */
            fun templateFullScreen(background: String = "authorization_bg_rc_solid_fff"): DialogConfig {
                // Full-screen size; the background string is stored unchanged.
                return DialogConfig(
                    size = DialogSize.FullScreen,
                    background = background
                )
            }

            /**
             * 模板2：窗口模板
             */
            fun templateWindow(background: String = "authorization_bg_rc_solid_fff_c10_s1_a1a1a1"): DialogConfig {
                // Window size; its default background name differs from the full-screen one and
                // matches BottomButtonConfig's default background.
                return DialogConfig(
                    size = DialogSize.Window,
                    background = background
                )
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="主体样式部分">
    /**
     * 顶部配置（可选）
     */
    data class TitleConfig(
        var background: String = "authorization_bg_rc_solid_fff",
        var closeResource: String = "authorization_close_white",
        var closeWidth: Int = DimensionsUtils.dp2px(null, 30),
        var closeHeight: Int = DimensionsUtils.dp2px(null, 30),
        var topPadding: Int = DimensionsUtils.dp2px(null, 10),
        var bottomPadding: Int = DimensionsUtils.dp2px(null, 10),
        var startPadding: Int = DimensionsUtils.dp2px(null, 10),
        var endPadding: Int = DimensionsUtils.dp2px(null, 10)
    )

    /**
     * 底部按钮配置（可选）
     */
    data class BottomButtonConfig(
        var background: String = "authorization_bg_rc_solid_fff_c10_s1_a1a1a1",
        var text: String = "确定",
        var textSize: Float = 12f,
        var textColor: String = "#333333",
        var textStyle: TextStyle = TextStyle.Normal,
        var buttonWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        var buttonHeight: Int = DimensionsUtils.dp2px(null, 35),
        var topMargin: Int = DimensionsUtils.dp2px(null, 10),
        var bottomMargin: Int = DimensionsUtils.dp2px(null, 10),
        var startMargin: Int = DimensionsUtils.dp2px(null, 10),
        var endMargin: Int = DimensionsUtils.dp2px(null, 10),
    )
    //</editor-fold>

}
