/*
 * Contract that lets the upgrade presenter switch its view into forced-update mode.
 */
package com.zennerel.sdk.dialog.upgrade

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IUpGradeContract {
    interface Presenter: IPresenter {}
    interface View: IView {
        // 强制更新
        fun forceUpdate()
    }
}
