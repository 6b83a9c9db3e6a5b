/*
 * Base presenter bound to an Activity and a view of type V. It resolves resources by name through
 * ResourceHelper using the Activity, delegates thread dispatch to ThreadCoroutineScopeUtils and
 * event posting to EventFactory, and forwards detach to the view on the UI thread.
 */
package com.plugin.ui.base

import android.app.Activity
import android.graphics.drawable.Drawable

import com.plugin.base.interfaces.IEventMethods
import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

import kotlinx.coroutines.CoroutineScope

abstract class BasePresenter<V : IView>(
    val mActivity: Activity,
    val mView: V
) : IPresenter, IEventMethods, IThreadCoroutineScope {

    /**
     * 加载颜色
     */
    fun loadColor(
        name: String,
        defaultColorId: Int = 0
    ): Int = ResourceHelper.loadColor(mActivity, name, defaultColorId)

    /**
     * 加载Drawable
     */
    fun loadDrawable(
        name: String,
        defaultValue: Drawable? = null
    ): Drawable? = ResourceHelper.loadDrawable(mActivity, name, defaultValue)

    /**
     * Falls back when the named drawable is missing: an Int defaultRes is returned as is, a String
     * is resolved by name without an existence check, and any other type throws. Example:
     * ("icon_dark", "icon") yields the id of "icon" when "icon_dark" is absent.
     */
    fun loadDrawableId(resourceName: String, defaultRes: Any): Int {
        val id = if (ResourceHelper.isDrawableExists(mActivity, resourceName)) {
            loadDrawableId(resourceName)
        } else when (defaultRes) {
            is Int -> defaultRes
            is String -> loadDrawableId(defaultRes)
            else -> throw IllegalArgumentException("defaultRes 参数必须是 Int 或 String 类型")
        }
        return id
    }

    fun loadDrawableId(name: String): Int {
        return ResourceHelper.loadDrawableId(mActivity, name)
    }

    /**
     * 加载布局
     */
    fun loadLayoutId(name: String): Int {
        return ResourceHelper.loadLayoutId(mActivity, name)
    }

    /**
     * 加载String
     */
    fun loadString(
        name: String,
        defaultValue: String = ""
    ): String = ResourceHelper.loadString(mActivity, name, defaultValue)

    /**
     * 加载ID
     */
    fun loadViewId(name: String): Int {
        return ResourceHelper.loadViewId(mActivity, name)
    }

    override fun onDetached() {
        // The view's detach handling always runs on the UI thread, even when onDetached is called
        // from another thread.
        runOnUIThread { mView.onDetached() }
    }

    /**
     * Each thread helper below forwards directly to ThreadCoroutineScopeUtils.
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

    override fun runOnMainThreadDelayed(
        block: suspend CoroutineScope.() -> Unit,
        delayMillis: Long
    ) {
        ThreadCoroutineScopeUtils.runOnMainThreadDelayed(block, delayMillis)
    }

    override fun runOnUIThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread(block)
    }

    override fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long) {
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed(block, delayMillis)
    }

    override fun <T : Any> sendMessage(event: T, isSticky: Boolean) {
        // The sticky flag is passed through unchanged to EventFactory.
        EventFactory.sendMessage(event, isSticky)
    }

}
