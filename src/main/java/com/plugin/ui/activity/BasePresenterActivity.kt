package com.plugin.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.plugin.base.utils.KeyboardUtils
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.plugin.ui.models.MetaData
import com.plugin.ui.toast.UIToast

/**
 * Base of the plugin activities: onCreate inflates initLayoutId into rootView, makes mPresenter,
 * then runs initView and initData. The activity's or application's meta-data UiSupportFullScreen
 * and UiSupportScreenOn turn full screen and keep-screen-on on.
 */
abstract class BasePresenterActivity<P : IPresenter> : AppCompatActivity(), IView, View.OnClickListener {

    lateinit var rootView: View

    lateinit var mPresenter: P

    abstract fun initLayoutId(): Int

    abstract fun initPresenter(): P

    abstract fun initView()

    abstract fun initData()

    open fun viewOnClick(v: View) {
    }

    /**
     * The back key; the default finishes the activity.
     */
    open fun onBackPressedCall() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading dialog that showLoading opens goes on this activity.
        UIController.init(this)
        // Both flags default to false when no meta-data sets them; they are applied before the
        // content view is set.
        if (MetaDataUtils.loadMetaData(this, javaClass, MetaData.SUPPORT_FULL_SCREEN, false)) {
            ScreenUtils.setFullScreen(window)
        }
        if (MetaDataUtils.loadMetaData(this, javaClass, MetaData.SUPPORT_SCREEN_ON, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Tied to this activity's lifecycle, and enabled, so it takes every back press; subclasses
        // change back behaviour through onBackPressedCall.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressedCall()
            }
        })
        // Inflated with no parent, so the layout root's own layout params are not applied.
        rootView = LayoutInflater.from(this).inflate(initLayoutId(), null, false)
        setContentView(rootView)
        // Order matters: mPresenter and rootView are lateinit, and initView or initData reading
        // them before this point would throw UninitializedPropertyAccessException.
        mPresenter = initPresenter()
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Another plugin activity may have taken the loading dialog; take it back here.
        UIController.init(this)
    }

    /**
     * A null view is ignored; the keyboard is hidden before the subclass sees the click.
     */
    override fun onClick(v: View?) {
        v?.let {
            KeyboardUtils.hideKeyboard(it)
            viewOnClick(it)
        }
    }

    /**
     * Detaching the view ends the activity.
     */
    override fun onDetached() {
        finish()
    }

    override fun showLoading(message: String) {
        UIController.showLoading(message)
    }

    override fun hideLoading() {
        UIController.dismissLoading()
    }

    override fun toastMessage(message: String) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so the dialog is
        // always closed on the main thread.
        runOnUiThread { hideLoading() }
        UIToast.show(this, message)
    }
}
