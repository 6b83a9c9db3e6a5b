/*
 * Builds and holds the treaty configuration that the treaty dialog is shown with. init must run
 * first: it reads a properties asset, an optional JSON asset and manifest metadata, then creates
 * the running config. Before that, loadTreatyUrl, showTreaty and loadRunningTreatyConfig throw,
 * because the lateinit field is unset. loadTreatyUrl and showTreaty never change the running
 * config in place. They store a modified copy back into the shared field, and showTreaty hands off
 * to UIController only after that assignment.
 */
package com.plugin.authorization.controllers

import android.app.Activity
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import com.plugin.authorization.models.config.AuthorizationConfig
import com.plugin.authorization.models.config.TextStyle
import com.plugin.authorization.models.config.TreatyConfig
import com.plugin.authorization.models.config.TreatyConfig.BottomButtonConfig
import com.plugin.authorization.models.config.TreatyConfig.Config
import com.plugin.authorization.models.config.TreatyConfig.DialogConfig
import com.plugin.authorization.models.config.TreatyConfig.TitleConfig
import com.plugin.authorization.models.config.TreatyType
import com.plugin.authorization.utils.Logger
import com.plugin.base.utils.AssetsUtils.loadAssetPropConfig
import com.plugin.base.utils.AssetsUtils.loadJsonConfig
import com.plugin.base.utils.DimensionsUtils.dp2px
import com.plugin.base.utils.MetaDataUtils.loadMetaData
import com.plugin.base.utils.ScreenUtils.getStatusHeight
import com.plugin.base.utils.ScreenUtils.isScreenPortrait

object TreatyController {

    /**预授权的配置*/
    private lateinit var mAuthorizationConfig: AuthorizationConfig

    /**
     * Filled by init from the properties asset. Entries are never removed, so a later init
     * overwrites matching keys and keeps all the others.
     */
    private val mPropertiesConfig = mutableMapOf<String, String>()

    /**用户正在加载的协议配置*/
    private lateinit var mRunningTreatyConfig: TreatyConfig

    /**
     * The copy that carries the new type replaces the running config before loadUrl runs, so the
     * chosen type stays in place for later readers.
     */
    @JvmStatic
    fun loadTreatyUrl(activity: Activity, type: TreatyType) =
        mRunningTreatyConfig.copy(type = type).also { mRunningTreatyConfig = it }.loadUrl().also {
            Logger.debug("读取的协议配置 --> $mRunningTreatyConfig\nUrl : $it")
        }

    /**
     * 通过配置显示协议
     *
     * @param isRedPacket 是否是红包皮肤
     * @param isWindow 是Dialog显示 还是 Window显示
     * @param buttonBackground 底部的按钮皮肤配置
     * @param type 协议类型
     */
    @JvmStatic
    fun showTreaty(
        activity: Activity,
        type: TreatyType,
        isRedPacket: Boolean = false,
        isWindow: Boolean = false,
        buttonBackground: String = if (isRedPacket) {
            "issue_bg_rc_gradient_red_packet_c10_s1_fff"
        } else {
            "issue_bg_rc_gradient_theme_c10_s1_fff"
        }
    ) {
        // Both start as null and only the chosen branch sets one, so the copy below clears the
        // title or button config left by an earlier call.
        var titleConfig: TitleConfig? = null
        var bottomButtonConfig: BottomButtonConfig? = null

        val dialogConfig = if (isWindow) {
            DialogConfig.templateWindow().also {
                // Window mode gets a bottom confirm button and no title bar, with 10dp margins on
                // every side.
                bottomButtonConfig = BottomButtonConfig(
                    background = buttonBackground,
                    text = "确定",
                    textSize = 12f,
                    textColor = "#ffffff",
                    textStyle = TextStyle.Normal,
                    buttonWidth = -1,
                    buttonHeight = dp2px(dp = 35),
                    topMargin = dp2px(activity, 10),
                    startMargin = dp2px(activity, 10),
                    endMargin = dp2px(activity, 10),
                    bottomMargin = dp2px(activity, 10)
                )
            }
        } else {
            DialogConfig.templateFullScreen().also {
                isScreenPortrait(activity)
                // Full-screen mode gets a title bar and no bottom button. In portrait the top
                // padding is the status bar height, so the title clears it; otherwise it is 10dp.
                titleConfig = TitleConfig(
                    background = if (isRedPacket) "issue_bg_rc_gradient_red_packet" else "issue_bg_rc_gradient_theme",
                    closeResource = "authorization_close_white",
                    closeWidth = dp2px(activity, 30),
                    closeHeight = dp2px(activity, 30),
                    topPadding = if (isScreenPortrait(activity)) getStatusHeight(activity) else dp2px(activity, 10),
                    startPadding = dp2px(activity, 10),
                    endPadding = dp2px(activity, 10),
                    bottomPadding = dp2px(activity, 10)
                )
            }
        }

        // The Config built in init is kept, and only type, layout, title and button are replaced.
        mRunningTreatyConfig = mRunningTreatyConfig.copy(
            type = type,
            dialogConfig = dialogConfig,
            titleConfig = titleConfig,
            buttonConfig = bottomButtonConfig
        )
        Logger.debug("运行的协议配置 --> $mRunningTreatyConfig")
        UIController.showTreaty(activity)
    }

    fun init(activity: Activity) {
        // A null asset skips the copy loop, but also still runs on the null result, so the map is
        // logged either way.
        loadAssetPropConfig(activity, "merge_developer_config.properties")?.let {
            it.forEach { entry ->
                mPropertiesConfig[entry.key] = entry.value
            }
        }.also {
            Logger.debug("配置参数的映射表 : $mPropertiesConfig")
        }

        // mAuthorizationConfig is assigned only for non-empty JSON. With an empty result it stays
        // unset, and loadAuthorizationConfig then throws.
        loadJsonConfig(activity, "AuthorizationConfig.json").let {
            if (it.isNotEmpty()) {
                mAuthorizationConfig = AuthorizationConfig.parse(it)

                Logger.debug("预授权配置 : \n${mAuthorizationConfig}")
            }
        }

        val sdkName = loadMetaData(activity, key = "SdkName", defaultValue = "SDK")
        val company = loadMetaData(activity, key = "Company", defaultValue = "某公司")
        // A missing key gives -1. A present value goes through toInt, so "1001" becomes 1001 and
        // non-numeric text throws NumberFormatException. Both version branches read the same
        // value; getOrDefault is simply limited to API 24 and above.
        val appid = if (!mPropertiesConfig.containsKey("GAME_APP_ID")) {
            -1
        } else if (SDK_INT >= Build.VERSION_CODES.N) {
            mPropertiesConfig.getOrDefault("GAME_APP_ID", "-1").toInt()
        } else {
            mPropertiesConfig["GAME_APP_ID"]!!.toInt()
        }
        // Same rule as the app id, but a missing key defaults to 2.
        val channelId = if (!mPropertiesConfig.containsKey("MERGE_CHANNEL_ID")) {
            2
        } else if (SDK_INT >= Build.VERSION_CODES.N) {
            mPropertiesConfig.getOrDefault("MERGE_CHANNEL_ID", "2").toInt()
        } else {
            mPropertiesConfig["MERGE_CHANNEL_ID"]!!.toInt()
        }
        val subChannelId = loadMetaData(activity, key = "subChannelId", defaultValue = 0)

        // Each init builds a fresh config holding only the base Config and the union treaty type.
        // Layout parts are added later by showTreaty.
        mRunningTreatyConfig = TreatyConfig(
            config = Config(
                platform = 1,
                showBack = 0,
                sdkName = sdkName,
                company = company,
                gameAppId = appid,
                channelId = channelId,
                subChannelId = subChannelId
            ),
            type = TreatyType.UNION_TREATY
        )
        Logger.debug("协议配置 : $mRunningTreatyConfig")
    }

    /**
     * Throws if init found no JSON or has not run.
     */
    fun loadAuthorizationConfig() = mAuthorizationConfig

    fun loadRunningTreatyConfig() = mRunningTreatyConfig

}
