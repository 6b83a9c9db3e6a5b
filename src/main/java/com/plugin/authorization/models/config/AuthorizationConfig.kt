package com.plugin.authorization.models.config

import com.google.gson.annotations.SerializedName
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.GsonUtils
import org.json.JSONObject

/**
 * Desc: 游戏启动器配置类
 */
data class AuthorizationConfig(
    //全局配置
    @SerializedName("config")
    var config: Config,
    //弹窗配置
    @SerializedName("dialog")
    var dialogConfig: DialogConfig,
    //标题配置
    @SerializedName("title")
    var titleConfig: TitleConfig = TitleConfig(),
    //文案内容配置
    @SerializedName("content")
    var contentConfig: ContentConfig = ContentConfig(),
    //文案底部配置
    @SerializedName("footer")
    var footerConfig: FooterConfig = FooterConfig(),
    //权限配置
    @SerializedName("permission")
    val permissionList: List<PermissionConfig> = mutableListOf(),
    //按钮配置
    @SerializedName("button")
    var buttonConfig: ButtonConfig = ButtonConfig()
) {
    /**
     * Prints each section on its own line for logging. The permission list comes last because it
     * may be long.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("全局配置=${config}\n")
            .append("弹窗配置=${dialogConfig}\n")
            .append("标题配置=${titleConfig}\n")
            .append("文案配置=${contentConfig}\n")
            .append("底部文案配置=${footerConfig}\n")
            .append("按钮配置=${buttonConfig}\n")
            .append("权限配置列表=${permissionList}")
        return stringBuilder.toString()
    }

    companion object {
        /**
         * Parses the launcher JSON. The "dialog" object with a "gravity" value must be present,
         * because the `when` below reads `dialogConfig.gravity` without a null check.
         */
        fun parse(data: String): AuthorizationConfig {
            // `AuthorizationConfig` has no no-arg constructor, so Gson does not apply the Kotlin
            // default values. A section missing from the JSON is left null even though its type is
            // non-null.
            val config = GsonUtils.createGson().fromJson(data, AuthorizationConfig::class.java)
            // A second parse as `JSONObject` is used only to learn which top-level keys were
            // actually present.
            val json = JSONObject(data)
            // Sections missing from the JSON are replaced with their no-arg defaults, so later
            // reads of a non-null property do not meet a null. When a section is present, Gson
            // builds it through that same no-arg constructor. Keys missing inside the section keep
            // their defaults.
            if (!json.has("title")) {
                config.titleConfig = TitleConfig()
            }
            if (!json.has("content")) {
                config.contentConfig = ContentConfig()
            }
            if (!json.has("footer")) {
                config.footerConfig = FooterConfig()
            }
            if (!json.has("button")) {
                config.buttonConfig = ButtonConfig()
            }
            // The chosen template keeps `gravity` and every other field not named in its `copy`.
            // It replaces `background` and all four paddings, so any values for those keys in the
            // "dialog" JSON are discarded.
            config.dialogConfig = when (config.dialogConfig.gravity) {
                // Center layout has equal padding on all four sides.
                DialogGravity.Center -> {
                    DialogConfig.templateCenter(config = config.dialogConfig)
                }

                // Bottom layout has a larger bottom padding than its top and side padding.
                DialogGravity.Bottom -> {
                    DialogConfig.templateBottom(config = config.dialogConfig)
                }
            }
            // Here every section except `permissionList` has been given a value. `permissionList`
            // is taken as Gson produced it, or is empty when the key is missing or null.
            if (json.isNull("permission")) {
                return config.copy(permissionList = mutableListOf())
            }
            return config
        }
    }

    /**
     * 全局配置
     * @param gameLauncherActivity 游戏启动器页面的类名
     * @param channelSplashActivity 渠道包闪屏页
     * @param isShowPreAuthorization 是否显示预授权
     * @param isNeedRequestPermission 是否需要请求系统权限
     * @param channelPermissionActivity 渠道包权限申请页面
     * @param isShowWindowTreaty 是否展示可滑动的用户协议
     * @param treatyButtonBackground 协议确定按钮的背景色
     */
    data class Config(
        //游戏启动器页面的类名
        @SerializedName("gameLauncherActivity")
        var gameLauncherActivity: String = "",
        //渠道包闪屏页
        @SerializedName("channelSplashActivity")
        var channelSplashActivity: String = "",
        //是否显示预授权
        @SerializedName("preAuthorization")
        var isShowPreAuthorization: Boolean = true,
        //是否需要请求系统权限
        @SerializedName("requestPermission")
        var isNeedRequestPermission: Boolean = false,
        //渠道包权限申请页面
        @SerializedName("channelPermissionActivity")
        var channelPermissionActivity: String = "",
        //是否展示可滑动的用户协议
        @SerializedName("isShowWindowTreaty")
        var isShowWindowTreaty: Boolean = false,
        //协议确定按钮的背景色
        @SerializedName("treatyButtonBackground")
        var treatyButtonBackground: String = "issue_bg_rc_gradient_theme_c10_s1_fff"
    ) {
        /**
         * Spells out every field. Because of this, the log output is not affected by the order of
         * the constructor parameters.
         */
        override fun toString(): String {
            return "Config(gameLauncherActivity='$gameLauncherActivity', channelSplashActivity='$channelSplashActivity', isShowPreAuthorization=$isShowPreAuthorization, isNeedRequestPermission=$isNeedRequestPermission, channelPermissionActivity='$channelPermissionActivity', isShowWindowTreaty=$isShowWindowTreaty, treatyButtonBackground='$treatyButtonBackground')"
        }
    }

    /**
     * 弹窗配置
     * @param gravity 弹窗停靠位置
     * @param background 弹窗背景色
     * @param topPadding 弹窗上边距
     * @param bottomPadding 弹窗下边距
     * @param startPadding 弹窗左边距
     * @param endPadding 弹窗右边距
     */
    data class DialogConfig(
        @SerializedName("gravity")
        var gravity: DialogGravity,
        @SerializedName("background")
        var background: String,
        @SerializedName("topPadding")
        var topPadding: Int,
        @SerializedName("bottomPadding")
        var bottomPadding: Int,
        @SerializedName("startPadding")
        var startPadding: Int,
        @SerializedName("endPadding")
        var endPadding: Int,
    ) {
        /**
         * Templates return copies and leave the passed config unchanged.
         */
        companion object {
            /**
             * 居中模板
             */
            fun templateCenter(config: DialogConfig): DialogConfig {
                // The paddings are converted from dp to pixels at call time, so they follow the
                // density of the current screen.
                return config.copy(
                    background = "authorization_bg_rc_solid_fff_c10_s1_a1a1a1",
                    topPadding = DimensionsUtils.dp2px(15),
                    bottomPadding = DimensionsUtils.dp2px(15),
                    startPadding = DimensionsUtils.dp2px(15),
                    endPadding = DimensionsUtils.dp2px(15)
                )
            }

            /**
             * 底部模板
             */
            fun templateBottom(config: DialogConfig): DialogConfig {
                // The background name suggests rounding on the top corners only, which fits a
                // dialog docked to the bottom edge. Bottom padding is 30dp against 10dp elsewhere.
                return config.copy(
                    background = "authorization_bg_rc_solid_fff_rt_10_lt_10_s1_a1a1a1",
                    topPadding = DimensionsUtils.dp2px(10),
                    bottomPadding = DimensionsUtils.dp2px(30),
                    startPadding = DimensionsUtils.dp2px(10),
                    endPadding = DimensionsUtils.dp2px(10)
                )
            }
        }
    }

    /**
     * 标题配置
     * @param type 标题类型：纯文字、图片
     * @param icon 图片路径
     * @param iconWidth 图片宽
     * @param iconHeight 图片高
     * @param title 标题文案
     * @param textSize 标题字体大小
     * @param textColor 标题文案颜色
     * @param textStyle 字体加粗
     */
    data class TitleConfig(
        //标题类型：纯文字、图片
        @SerializedName("type")
        var type: TitleType,
        //图片路径
        @SerializedName("icon")
        var icon: String,
        //图片宽
        @SerializedName("iconWidth")
        var iconWidth: Int,
        //图片高
        @SerializedName("iconHeight")
        var iconHeight: Int,
        //标题文案
        @SerializedName("title")
        var title: String,
        //标题字体大小
        @SerializedName("textSize")
        var textSize: Float,
        //标题文案颜色
        @SerializedName("textColor")
        var textColor: String,
        //字体加粗
        @SerializedName("textStyle")
        var textStyle: TextStyle
    ) {
        /**
         * This no-arg constructor is the one Gson uses, so these values are the fallback for keys
         * missing inside "title". `parse` also uses it when "title" is missing altogether. Icon
         * sizes are in pixels, converted from 30dp, while `textSize` stays a plain float.
         */
        constructor() : this(
            type = TitleType.Text,
            icon = "issue_float_view",
            iconWidth = DimensionsUtils.dp2px(30),
            iconHeight = DimensionsUtils.dp2px(30),
            title = "用户及隐私政策说明",
            textSize = 14F,
            textColor = "#333333",
            textStyle = TextStyle.Bold
        )
    }

    /**
     * 文本内容配置
     * @param mainContent 主文案
     * @param confirmContent 同意并继续的文案
     * @param textSize 文字大小
     * @param textStyle 字体加粗
     * @param textColor 文字颜色
     * @param confirmTextGravity 同意并继续文案的位置
     * @param highlightColor 高亮文字颜色
     */
    data class ContentConfig(
        //主体文案
        @SerializedName("mainContent")
        var mainContent: String,
        //确认文案
        @SerializedName("confirmContent")
        var confirmContent: String,
        //文案大小
        @SerializedName("textSize")
        var textSize: Float,
        //字体加粗
        @SerializedName("textStyle")
        var textStyle: TextStyle,
        @SerializedName("textColor")
        var textColor: String,
        //确认文案位置
        @SerializedName("confirmTextGravity")
        var confirmTextGravity: Int,
        //高亮文字颜色
        @SerializedName("highlightColor")
        var highlightColor: String,
    ) {
        /**
         * Both texts default to empty, so a config without "content" shows no main or confirm
         * text.
         */
        constructor() : this(
            mainContent = "",
            confirmContent = "",
            textSize = 12F,
            textStyle = TextStyle.Normal,
            textColor = "#666666",
            confirmTextGravity = 0,
            highlightColor = "issue_theme_high_light"
        )
    }

    /**
     * 底部文案配置
     * @param isVisibility 是否显示底部文案配置
     * @param content 底部展示的文案
     * @param textSize 底部文案大小
     * @param textStyle 底部文字加粗
     * @param textColor 底部文案字体颜色
     */
    data class FooterConfig(
        @SerializedName("isVisibility")
        var isVisibility: Boolean = false,
        @SerializedName("content")
        var content: String,
        @SerializedName("textSize")
        var textSize: Float,
        @SerializedName("textStyle")
        var textStyle: TextStyle,
        @SerializedName("textColor")
        var textColor: String
    ) {
        /**
         * Explicitly setting `isVisibility` to false is required. Gson goes through this
         * constructor and never through the parameter default, so the footer stays hidden unless
         * the JSON turns it on.
         */
        constructor() : this(
            isVisibility = false,
            content = "阅读并同意上述协议后，请点击【同意并继续】开始游戏。",
            textSize = 12F,
            textStyle = TextStyle.Bold,
            textColor = "#000000"
        )
    }

    /**
     * 权限配置
     * @param icon 权限icon
     * @param iconSize 权限icon大小
     * @param title 标题
     * @param titleTextSize 权限标题大小
     * @param titleTextColor 权限标题文案颜色
     * @param titleTextStyle 标题是否加粗
     * @param content 权限描述
     * @param contentTextSize 权限描述文案大小
     * @param contentTextColor 权限描述文案颜色
     */
    data class PermissionConfig(
        //权限icon
        @SerializedName("icon")
        var icon: String,
        //权限icon的大小
        @SerializedName("iconSize")
        var iconSize: Int,
        //权限标题
        @SerializedName("title")
        var title: String,
        //权限标题大小
        @SerializedName("titleTextSize")
        var titleTextSize: Float,
        //权限标题的文字颜色
        @SerializedName("titleTextColor")
        var titleTextColor: String,
        //标题是否加粗
        @SerializedName("titleTextStyle")
        var titleTextStyle: TextStyle,
        //权限描述文案
        @SerializedName("content")
        var content: String,
        //权限描述文案大小
        @SerializedName("contentTextSize")
        var contentTextSize: Float,
        //权限描述文案颜色
        @SerializedName("contentTextColor")
        var contentTextColor: String
    ) {
        /**
         * This serves as the per-item fallback: Gson creates each list element through it, so keys
         * missing from an element keep these values.
         */
        constructor() : this(
            icon = "",
            iconSize = DimensionsUtils.dp2px(30),
            title = "",
            titleTextSize = 12F,
            titleTextColor = "#333333",
            titleTextStyle = TextStyle.Bold,
            content = "",
            contentTextSize = 10F,
            contentTextColor = "#666666"
        )
    }

    /**
     * 按钮配置
     * @param cancelText 左侧按钮文案
     * @param cancelBackground 左侧按钮背景
     * @param exitText 中间按钮文案
     * @param exitBackground 中间按钮背景
     * @param submitText 同意并授权按钮文案
     * @param submitBackground 同意并授权按钮背景
     */
    data class ButtonConfig(
        //左侧按钮：不同意
        @SerializedName("cancelText")
        var cancelText: String,
        @SerializedName("cancelBackground")
        var cancelBackground: String,
        //中间按钮：退出游戏
        @SerializedName("exitText")
        var exitText: String,
        @SerializedName("exitBackground")
        var exitBackground: String,
        //右侧按钮：同意并授权
        @SerializedName("submitText")
        var submitText: String,
        @SerializedName("submitBackground")
        var submitBackground: String
    ) {
        /**
         * The default texts and backgrounds apply when "button" is missing. They also fill in any
         * key a present "button" object leaves out.
         */
        constructor() : this(
            cancelText = "不同意",
            cancelBackground = "authorization_bg_rc_solid_a1a1a1_c10",
            exitText = "退出游戏",
            exitBackground = "authorization_bg_rc_solid_a1a1a1_c10",
            submitText = "同意并授权",
            submitBackground = "issue_bg_rc_gradient_theme_c10_s1_fff"
        )
    }
}
