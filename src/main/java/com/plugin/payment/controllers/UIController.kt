/*
 * Shows at most one tracked PayWebDialog at a time, on the Activity supplied by BaseUIController.
 */
package com.plugin.payment.controllers

import android.app.Activity

import com.plugin.payment.dialog.PayWebDialog
import com.plugin.payment.models.OrderParams
import com.plugin.payment.utils.Logger
import com.plugin.ui.controllers.base.BaseUIController

object UIController : BaseUIController() {
    private var payWebDialog: PayWebDialog? = null

    fun dismissPayWeb() {
        dismissDialog(this@UIController.payWebDialog)
    }

    fun showPayWeb(params: OrderParams, requestCode: Int) {
        // Dismissing first keeps an earlier pay dialog from staying open once its reference is
        // overwritten below.
        dismissPayWeb()
        val activity = getActivity()
        // Without an Activity it logs and returns, leaving payWebDialog unchanged.
        if (activity == null) {
            Logger.error("${this::class.java.simpleName} showPayWeb: Activity 不可用", null, null)
            return
        }
        val dialog = PayWebDialog(activity, params, requestCode)
        showDialog(activity, dialog)
        payWebDialog = dialog
    }
}
