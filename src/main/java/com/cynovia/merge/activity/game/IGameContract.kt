/*
 * Defines the two-way contract for the game screen. View lists the UI updates the presenter can
 * push. Presenter lists what the view calls: initData during setup, showLogin from the login
 * button and showExit when back has no page history left.
 */
package com.cynovia.merge.activity.game

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.cynovia.merge.models.GameRunningState

interface IGameContract {

    interface View : IView {
        fun runUrl(url: String)
        fun setImageResource(resource: Int)
        fun updateGameRunningState(state: GameRunningState)
        fun updateProgressConfig(maxProgress: Int, brownColor: Int, lightColor: Int)
        fun updateProgress(progress: Int)
        fun updateProgressText(message: String)
        fun updateVersionInfo(info: String)
        fun callWebLogout()
        fun callWebPayResult(status: Int, orderId: String)
    }

    interface Presenter : IPresenter {
        fun initData()
        fun showLogin()
        fun showLogout()
        fun showExit()
    }

}
