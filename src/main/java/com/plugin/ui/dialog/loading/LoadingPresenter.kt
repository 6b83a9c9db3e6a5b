/*
 * Reads loading/LoadingConfig.json from assets, falls back to built-in defaults and pushes colors
 * and one animation to the view. initData fixes the order of the steps. loadConfig overwrites only
 * the keys present in the JSON, then validateConfig restores defaults for empty or missing values,
 * and only after that are the colors parsed and the animation chosen. All settings live in five
 * mutable fields shared by these steps.
 */
package com.plugin.ui.dialog.loading

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable

import com.plugin.base.utils.AssetsUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.base.BasePresenter
import com.plugin.ui.utils.Logger

import org.json.JSONObject

class LoadingPresenter(activity: Activity, view: ILoadingContract.View) :
    BasePresenter<ILoadingContract.View>(activity, view), ILoadingContract.Presenter {

    private var drawableResource: String = "anim_ui_loading_default"
    private var isShowGif: Boolean = false
    /**
     * Empty by default, so the GIF path is taken only when the config names a file.
     */
    private var gifResource: String = ""
    /**
     * #00000000 is fully transparent, so without config the loading container shows no background.
     */
    private var bgColor:String = "#00000000"
    private var textColor:String = "#333333"

    fun applyBackgroundColor() {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; validateConfig only
        // replaces empty strings and does not check the format.
        mView.initRootContainerBackgroundColor(Color.parseColor(bgColor))
    }

    fun applyTextColor() {
        mView.initTextColor(Color.parseColor(textColor))
    }

    /**
     * 应用加载动画
     *
     */
    fun applyLoadingAnimation() {
        // The GIF is used only when it is enabled, named and present in assets; if any check fails
        // the frame animation is used. For example, isShowGif true with a missing file still shows
        // drawableResource.
        if (!(isShowGif && gifResource.isNotEmpty() && AssetsUtils.hasFile(
                mActivity,
                gifResource
            ))
        ) {
            // A null result is logged and no animation is shown.
            val loadingDrawable = loadDrawable(drawableResource) as AnimationDrawable?
            if (loadingDrawable != null) {
                mView.showDrawableAnimation(loadingDrawable)
            } else {
                Logger.error("无法加载动画资源: $drawableResource")
            }
        } else {
            mView.showGifAnimation(gifResource)
        }

    }

    /**
     * 加载配置资源
     *
     */
    fun loadConfig() {
        val configInfo = AssetsUtils.loadJsonConfig(mActivity, "loading/LoadingConfig.json")
        // An empty result leaves every field at its current value.
        if (configInfo.isNotEmpty()) {
            try {
                // Malformed JSON makes this constructor throw before any field changes, so the
                // catch logs it and keeps the defaults. Each opt call keeps the current value when
                // its key is absent, but an explicit empty string is taken as is and later
                // repaired by validateConfig.
                val jsonObject = JSONObject(configInfo)
                isShowGif = jsonObject.optBoolean("isShowGif", isShowGif)
                gifResource = jsonObject.optString("gifResource", gifResource)
                drawableResource = jsonObject.optString("drawableResource", drawableResource)
                bgColor = jsonObject.optString("backgroundColor",bgColor)
                textColor = jsonObject.optString("textColor",textColor)
            } catch (e: Exception) {
                Logger.error("解析loading/LoadingConfig.json异常", e)
            }
        }
    }

    /**
     * 验证配置
     *
     */
    fun validateConfig() {
        if(bgColor.isEmpty()) {
            bgColor = "#00000000"
        }
        if(textColor.isEmpty()) {
            textColor = "#333333"
        }
        // The drawable name is reset to the built-in one both when it is empty and when no
        // drawable with that name exists.
        if (drawableResource.isEmpty() || !ResourceHelper.isDrawableExists(
                mActivity,
                drawableResource
            )
        ) {
            Logger.error("Drawable 配置文件不存在: $drawableResource")
            drawableResource = "anim_ui_loading_default"
        }
    }

    override fun initData() {
        loadConfig()
        // Validation must follow loading so that empty JSON values are replaced before parseColor
        // and loadDrawable see them.
        validateConfig()
        applyBackgroundColor()
        applyTextColor()
        applyLoadingAnimation()
    }

}
