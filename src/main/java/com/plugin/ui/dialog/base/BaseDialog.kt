/*
 * Gives the plugin dialogs one lifecycle and the IView callbacks. On creation the subclass's
 * layout is inflated, then the window gets its size and gravity, an animation chosen from that
 * gravity, and full screen if set, before the subclass hooks run. Clicks, loading, toasts and
 * closing go through shared helpers, so subclasses supply only ids and handlers. Resources are
 * looked up by name through ResourceHelper.
 */
package com.plugin.ui.dialog.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.plugin.base.utils.KeyboardUtils
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ScreenUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.interfaces.IView
import com.plugin.ui.models.MetaData
import com.plugin.ui.toast.UIToast

/**
 * Base of the plugin dialogs: the layout is inflated and the window sized when the dialog is
 * created (first show), then initView and initData run in that order.
 */
abstract class BaseDialog(val mActivity: Activity) :
    Dialog(mActivity, ResourceHelper.loadStyleId(mActivity, "UiBaseDialog")), View.OnClickListener, IView {

    /**
     * Set in onCreate; reading it before the dialog is first created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Manifest meta-data UiSupportFullScreen: the dialog window hides the system bars too.
     */
    val isSupportFullScreen: Boolean by lazy {
        // Read once, on first access, with false as the default value.
        MetaDataUtils.loadMetaData(context = mActivity, key = MetaData.SUPPORT_FULL_SCREEN, defaultValue = false)
    }

    abstract fun initLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun initDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun initDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun initDialogGravity(): Int = Gravity.CENTER

    open fun isSupportDialogAnimation(): Boolean = true

    open fun viewOnClick(v: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent, so the root's own layout_width and layout_height are
        // dropped; the window size comes from initDialogWidth and initDialogHeight instead.
        rootView = LayoutInflater.from(mActivity).inflate(initLayoutId(), null, false)
        setContentView(rootView)
        // Runs after setContentView and before initView, so the window is already sized and placed
        // when subclasses set up their views.
        initWindow()
        initView()
        initData()
    }

    private fun initWindow() {
        // With no window, sizing, animation and full screen are all skipped.
        val window = window ?: return
        val gravity = initDialogGravity()
        window.setLayout(initDialogWidth(), initDialogHeight())
        window.setGravity(gravity)
        if (isSupportDialogAnimation()) {
            // Gravity is matched as a whole value. Gravity.BOTTOM (80) picks the bottom animation,
            // but BOTTOM combined with CENTER_HORIZONTAL (80 or 1 = 81) matches no branch and gets
            // the center animation.
            val animationName = when (gravity) {
                Gravity.BOTTOM -> "UiDialogBottomAnimation"
                Gravity.TOP -> "UiDialogTopAnimation"
                Gravity.START, Gravity.LEFT -> "UiDialogLeftAnimation"
                Gravity.END, Gravity.RIGHT -> "UiDialogRightAnimation"
                else -> "UiDialogCenterAnimation"
            }
            window.setWindowAnimations(ResourceHelper.loadStyleId(mActivity, animationName))
        }
        if (isSupportFullScreen) {
            ScreenUtils.setFullScreen(window)
        }
    }

    fun loadLayoutId(name: String): Int = ResourceHelper.loadLayoutId(mActivity, name)

    fun loadViewId(name: String): Int = ResourceHelper.loadViewId(mActivity, name)

    fun loadString(name: String, defaultValue: String = ""): String =
        ResourceHelper.loadString(mActivity, name, defaultValue)

    fun runOnUIThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread(block)
    }

    /**
     * Hides the keyboard before handing the click to viewOnClick.
     */
    override fun onClick(v: View?) {
        // A null view is ignored, so neither the keyboard nor viewOnClick is touched.
        v?.let {
            KeyboardUtils.hideKeyboard(it)
            viewOnClick(it)
        }
    }

    /**
     * Closes the dialog; posted, so presenters may call it from any thread.
     */
    override fun onDetached() {
        // Once the first posted block has dismissed the dialog, isShowing is false, so a repeated
        // call does nothing.
        runOnUIThread {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun showLoading(message: String) {
        UIController.showLoading(message)
    }

    override fun hideLoading() {
        UIController.dismissLoading()
    }

    override fun toastMessage(message: String) {
        // Only hiding the loading view is posted to the UI thread; the toast is shown on the
        // calling thread.
        runOnUIThread { hideLoading() }
        UIToast.show(mActivity, message)
    }
}
