/*
 * Base for custom layouts built in code around an activity. Construction inflates the subclass
 * layout into a match-parent child. Attaching to a window runs initView and then initData, and
 * clicks hide the keyboard before reaching viewOnClick. It also forwards name-based resource
 * lookups to ResourceHelper, thread and coroutine calls to ThreadCoroutineScopeUtils, events to
 * EventFactory, and loading and toast display to UIController and UIToast.
 */
package com.plugin.ui.frame

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.plugin.base.interfaces.IEventMethods
import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.KeyboardUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.toast.UIToast
import com.plugin.ui.utils.Logger

import kotlinx.coroutines.CoroutineScope

abstract class BaseFrameLayout(val mActivity: Activity) : FrameLayout(mActivity),
    View.OnClickListener, IEventMethods, IThreadCoroutineScope, View.OnLongClickListener {

    /**
     * Set by initRootView during construction, so subclasses can use it from initView onward.
     */
    lateinit var mRootView: View
    private lateinit var mRootViewParams: LayoutParams

    open fun hideLoading() {
        UIController.dismissLoading()
    }

    open fun initRootView() {
        // Called from the constructor before any subclass property is initialized, so initLayoutId
        // and any override must not read subclass state. The view is inflated with no parent and
        // added below with explicit parameters.
        mRootView = LayoutInflater.from(mActivity).inflate(initLayoutId(), null, false)
        // -1 is MATCH_PARENT for both width and height, so the inflated root fills this layout.
        mRootViewParams = LayoutParams(-1, -1)
        addView(mRootView, mRootViewParams)
    }

    /**
     * 加载内置颜色资源
     *
     * @param name            Color资源名称
     * @param defaultColorId  默认颜色资源Id
     * @return Color 颜色
     */
    fun loadColor(name: String, defaultColorId: Int = Color.TRANSPARENT): Int {
        // All name lookups pass the activity to ResourceHelper as the context.
        return ResourceHelper.loadColor(mActivity,name,defaultColorId)
    }

    /**
     * 加载内置Drawable资源
     *
     * @param name            Drawable资源名称
     * @param defaultValue  默认Drawable
     * @return Drawable?
     */
    fun loadDrawable(name: String, defaultValue: Drawable? = null): Drawable? {
        return ResourceHelper.loadDrawable(mActivity,name,defaultValue)
    }

    /**
     * 加载内置Drawable资源Id
     *
     * @param name            Drawable资源名称
     * @return DrawableId
     */
    fun loadDrawableId(name: String): Int {
        return ResourceHelper.loadDrawableId(mActivity,name)
    }

    /**
     * 加载内置布局Id
     *
     * @param name 布局名称
     * @return 布局Id
     */
    fun loadLayoutId(name: String): Int {
        return ResourceHelper.loadLayoutId(mActivity,name)
    }

    /**
     * 加载内置文本资源
     *
     * @param name            文本资源名称
     * @param defaultValue    默认值
     * @return String
     */
    fun loadString(name: String, defaultValue: String = ""): String {
        return ResourceHelper.loadString(mActivity,name,defaultValue)
    }

    /**
     * 加载内置View Id
     *
     * @param name View Id名称
     * @return View Id
     */
    fun loadViewId(name: String): Int {
        return ResourceHelper.loadViewId(mActivity,name)
    }

    abstract fun initData()

    abstract fun initLayoutId(): Int

    abstract fun initView()

    open fun onDetached() {

    }

    open fun viewOnClick(v: View) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // initView runs before initData so data code can use the views found there. This runs on
        // every attach, so removing and re-adding the layout repeats both calls.
        runOnMainThread { initView(); initData() }
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden for the layout itself even when v is null; a null v is not passed
        // on to viewOnClick.
        KeyboardUtils.hideKeyboard(this)
        v?.let { view ->
            KeyboardUtils.hideKeyboard(view)
            viewOnClick(view)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        Logger.debug(this.javaClass.simpleName + " onFinishInflate")
    }

    override fun onLongClick(v: View?): Boolean {
        // Returning false leaves the long click unconsumed, so Android continues normal handling.
        return false
    }

    /**
     * The thread helpers forward unchanged to ThreadCoroutineScopeUtils. The runOnUI variants take
     * a plain lambda, while the others take a suspend block on a CoroutineScope.
     */
    override fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit) {
        ThreadCoroutineScopeUtils.runOnDefaultThread(block)
    }

    override fun runOnIOThread(block: suspend CoroutineScope.() -> Unit) {
        ThreadCoroutineScopeUtils.runOnIOThread(block)
    }

    override fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
        ThreadCoroutineScopeUtils.runOnMainThread(block)
    }

    override fun runOnMainThreadDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long) {
        ThreadCoroutineScopeUtils.runOnMainThreadDelayed(block, delayMillis)
    }

    override fun runOnUIThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread(block)
    }

    override fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long) {
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed(block, delayMillis)
    }

    override fun <T : Any> sendMessage(event: T, isSticky: Boolean) {
        EventFactory.sendMessage(event, isSticky)
    }

    /**
     * The default empty message is passed to UIController as is.
     */
    open fun showLoading(message: String = "") {
        UIController.showLoading(message)
    }

    open fun toastMessage(message: String) {
        // Hiding the loading is posted to the UI thread, while the toast is requested directly
        // from the calling thread.
        runOnUIThread { hideLoading() }
        UIToast.show(mActivity, message)
    }

    init {
        // Runs at construction once mActivity is set, so mRootView exists before the view is ever
        // attached.
        initRootView()
    }
}
