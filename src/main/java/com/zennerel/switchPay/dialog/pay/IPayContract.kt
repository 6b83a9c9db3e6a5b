/*
 * Links the pay dialog view, which accepts channel buttons, to its presenter.
 */
package com.zennerel.switchPay.dialog.pay

import android.widget.RadioButton
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

internal interface IPayContract {
    interface View : IView {
        fun addChannelButton(button: RadioButton)
    }

    interface Presenter : IPresenter {}
}
