/*
 * Pairs the loading view with its presenter. The presenter works out colors and one animation,
 * then pushes them to the view through these calls, which take ready color ints, an
 * AnimationDrawable or the name of a GIF in assets.
 */
package com.plugin.ui.dialog.loading

import android.graphics.drawable.AnimationDrawable

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface ILoadingContract {

    interface View : IView {
        /**
         * 初始化Loading容器背景色
         *
         * @param color 颜色值
         *
         */
        fun initRootContainerBackgroundColor(color: Int)

        /**
         * 初始化Loading容器文本色
         *
         * @param color 颜色值
         *
         */
        fun initTextColor(color: Int)

        /**
         * 展示Drawable动画
         *
         * @param drawable AnimationDrawable
         */
        fun showDrawableAnimation(drawable: AnimationDrawable)

        /**
         * 展示Gif动画
         *
         * @param name Gif资源名称
         */
        fun showGifAnimation(name: String)

    }

    interface Presenter : IPresenter {
        /**
         * The implementation pushes colors and one animation to the view, so the view calls it
         * only after its own widgets are bound.
         */
        fun initData()
    }


}
