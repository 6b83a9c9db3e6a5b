/*
 * Pairs the authorization screen's view with a presenter whose methods are the steps of the
 * startup flow, each able to hand off to the next.
 */
package com.plugin.authorization.author.activity

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IAuthorContract {

    interface View : IView

    interface Presenter : IPresenter {

        /**
         * 预授权隐私政策
         */
        fun showPreAuthorization()

        /**
         * 初始化
         */
        fun init()

        /**
         * 请求权限
         * 1）存在渠道权限页：跳转渠道权限页
         * 2）不存在渠道权限页：跳转游戏启动页
         */
        fun requestPermission()

        /**
         * 渠道闪屏页
         */
        fun showChannelSplash()

        /**
         * 跳转启动页Activity
         */
        fun showLauncher()

    }

}
