/*
 * Shows the pay dialog on the current activity, and forwards activity results to PaymentController
 * with the cached order params while that dialog is showing. showPay must run first, because
 * results are ignored until a dialog has been stored.
 */
package com.zennerel.switchPay.controllers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.zennerel.switchPay.dialog.pay.PayDialog
import com.zennerel.switchPay.models.SwitchPayModel
import com.plugin.base.utils.GsonUtils
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.OrderParams
import com.plugin.payment.utils.Logger
import com.plugin.ui.controllers.base.BaseUIController

internal object UIController : BaseUIController() {

    private var mPayDialog: PayDialog? = null

    fun showPay(model: SwitchPayModel) {
        activity?.let {
            // Dismisses any earlier dialog, so only one pay dialog is tracked at a time.
            dismissDialog(mPayDialog)
            PayDialog(it, model).apply {
                showDialog(it, this)
                mPayDialog = this
            }
        } ?: Logger.error("showPay: Activity 不可用")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPayDialog?.let {
            val orderInfo = CacheController.loadData("SwitchPayOrderInfo", "")
            // Gson returns null for the empty default, so when nothing is cached no result is
            // forwarded.
            val params = GsonUtils.createGson().fromJson(orderInfo, OrderParams::class.java)
            if (it.isShowing && params != null) {
                PaymentController.onActivityResult(params, requestCode, resultCode, data)
            }
        }
    }
}
