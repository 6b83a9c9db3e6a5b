/*
 * Builds the treaty dialog screen from the running treaty configuration and drives the view
 * through its contract. init reads the config and sets the root background. It then picks one of
 * two layouts by dialog size: a small window with an optional styled button and no title bar, or a
 * full screen with an optional title bar holding a close icon and no button. It always ends by
 * handing the treaty URL to the view, so the view must be ready to load content when init runs.
 */
package com.plugin.authorization.treaty

import android.app.Activity
import android.graphics.Color
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.DialogSize
import com.plugin.authorization.models.config.TextStyle
import com.plugin.authorization.models.config.TreatyConfig
import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.base.BasePresenter

class TreatyPresenter(
    activity: Activity,
    view: ITreatyContract.View,
) : BasePresenter<ITreatyContract.View>(activity, view), ITreatyContract.Presenter {
    /********************************************************************************************************************************************
     *                                                         Variables
     ********************************************************************************************************************************************/

    private val mConfig: TreatyConfig by lazy { TreatyController.loadRunningTreatyConfig() }

    /**
     * These initializers run during construction and read mConfig, so the lazy config load happens
     * when the presenter is built, not when init is first called.
     */
    private val dialogConfig = mConfig.dialogConfig
    private val titleConfig = mConfig.titleConfig
    private val buttonConfig = mConfig.buttonConfig


    /********************************************************************************************************************************************
     *                                                     OverrideFunctions
     ********************************************************************************************************************************************/

    override fun init() {
        // The URL is resolved from the config type before any view setup but is loaded only as the
        // very last step.
        val url = TreatyController.loadTreatyUrl(mActivity, mConfig.type)
        mView.initRootContainer(
            mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(mActivity, dialogConfig.background),
                mActivity.theme
            )
        )

        when (dialogConfig.size) {
            //小窗模式
            DialogSize.Window -> {
                mView.hideTitleContainer()
                buttonConfig?.let {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so textColor must be a valid color such as #RRGGBB.
                    mView.initButton(
                        it.text,
                        Color.parseColor(it.textColor),
                        it.textSize,
                        when (it.textStyle) {
                            // 0 and 1 match the Android Typeface NORMAL and BOLD style constants
                            // expected by the view.
                            TextStyle.Normal -> 0
                            TextStyle.Bold -> 1
                        },
                        mActivity.resources.getDrawable(
                            ResourceHelper.loadDrawableId(mActivity, it.background),
                            mActivity.theme
                        )
                    )
                } ?: mView.hideButton()
            }

            //全屏模式
            DialogSize.FullScreen -> {
                mView.hideButton()
                titleConfig?.let {
                    // With no title config the whole title bar is hidden, so a full-screen dialog
                    // then has neither a button nor a close control from this presenter.
                    mView.initTitleContainer(
                        mActivity.resources.getDrawable(
                            ResourceHelper.loadDrawableId(mActivity, it.background),
                            mActivity.theme
                        ),
                        ResourceHelper.loadDrawableId(mActivity, it.closeResource),
                        it.closeWidth,
                        it.closeHeight,
                        it.topPadding,
                        it.bottomPadding,
                        it.startPadding,
                        it.endPadding
                    )
                } ?: mView.hideTitleContainer()
            }
        }
        //加载Url
        mView.loadUrl(url)
    }

}
