/*
 * Each show call first passes the previously stored dialog of its kind to dismissDialog, then
 * creates a new dialog, stores it, and shows it through the inherited showDialog. showAuthor takes
 * its activity from getActivity and logs an error when that returns null.
 */
package com.plugin.authorization.controllers

import android.app.Activity

import com.plugin.authorization.author.dialog.AuthorizationDialog
import com.plugin.authorization.treaty.TreatyDialog
import com.plugin.authorization.utils.Logger
import com.plugin.ui.controllers.base.BaseUIController

/**
 * Des: 预授权中的多Dialog的UI管理
 **/
object UIController : BaseUIController() {

    private var mAuthorDialog: AuthorizationDialog? = null

    private var mTreatyDialog: TreatyDialog? = null

    fun showAuthor() {
        dismissDialog(mAuthorDialog)

        val activity = getActivity()
        if (activity != null) {
            mAuthorDialog = AuthorizationDialog(activity).also {
                showDialog(activity, it)
            }
        } else {
            // The old reference stays stored after being passed to dismissDialog.
            Logger.error("showAuthor: Activity 不可用")
        }
    }

    fun showTreaty(activity: Activity) {
        dismissDialog(mTreatyDialog)

        mTreatyDialog = TreatyDialog(activity).also {
            showDialog(activity, it)
        }
    }

}
