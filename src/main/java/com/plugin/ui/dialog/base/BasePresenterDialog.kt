package com.plugin.ui.dialog.base

import android.app.Activity
import android.os.Bundle

import com.plugin.ui.interfaces.IPresenter

/**
 * A dialog with a presenter. mPresenter is made from initPresenter on first use, and at the latest
 * when the dialog is created, before initView and initData.
 */
abstract class BasePresenterDialog<P : IPresenter>(activity: Activity) : BaseDialog(activity) {

    val mPresenter: P by lazy { initPresenter() }

    abstract fun initPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touches the lazy property so the presenter exists before super.onCreate runs initView
        // and initData.
        mPresenter
        super.onCreate(savedInstanceState)
    }
}
