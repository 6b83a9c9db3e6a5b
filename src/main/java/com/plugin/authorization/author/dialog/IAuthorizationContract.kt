/*
 * Pairs the dialog presenter with its view. The presenter fills the view through the init methods,
 * then, on the confirm step, rewrites it through updateTitle, updateContent, updateFooter,
 * removeFrameView and a second initButton call.
 */
package com.plugin.authorization.author.dialog

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import com.plugin.authorization.widget.PermissionView
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IAuthorizationContract {

    /**
     * User actions come in through callCancel and callSubmit, and initData builds the first
     * screen.
     */
    interface Presenter : IPresenter {
        fun callCancel()
        fun callSubmit()

        fun initData()
    }

    /**
     * Colors and text styles arrive already resolved as Color and Typeface ints, and gravities
     * arrive as Gravity constants.
     */
    interface View : IView {

        // 初始化 Root Container
        fun initRootContainer(
            drawable: Drawable?, gravity: Int,
            topPadding: Int, bottomPadding: Int, startPadding: Int, endPadding: Int
        )

        // 初始化标题区域
        fun initTitle(
            isShowIcon: Boolean,
            iconDrawable: Drawable?,
            iconWidth: Int,
            iconHeight: Int,
            title: String,
            textColor: Int,
            textSize: Float,
            textStyle: Int
        )

        // 更新标题
        fun updateTitle(isShowIcon: Boolean, title: String)

        // 初始化内容区域
        fun initContent(
            textSize: Float,
            builder: SpannableStringBuilder?,
            textStyle: Int
        )

        // 更新内容区域
        fun updateContent(builder: SpannableStringBuilder?, gravity: Int)

        // 添加权限说明 View 至container
        fun addFrameView(childView: PermissionView)

        // 移除权限说明 View
        fun removeFrameView()

        // 初始化底部部分
        fun initFooter(isShow: Boolean, textSize: Float, content: String, textColor: Int, textStyle: Int)

        // 更新底部部分
        fun updateFooter(isShow: Boolean, content: String)


        // 初始化按钮
        fun initButton(
            cancelText: String,
            cancelDrawable: Drawable?,
            submitText: String,
            submitDrawable: Drawable?
        )
    }
}
