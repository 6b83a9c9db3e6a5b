/*
 * Base RecyclerView view holder that calls the abstract initView from its constructor. It offers
 * the same name-based resource lookups as the adapter through ResourceHelper, forwards sendMessage
 * to EventFactory, and dismisses loading before it shows a toast.
 */
package com.plugin.ui.recyclerView

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.plugin.base.interfaces.IEventMethods
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.toast.UIToast

abstract class BaseViewHolder(val mContext: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView), IEventMethods {

    /**
     * Runs during construction, before any subclass property initializers, so initView
     * implementations must not depend on fields that the subclass declares with initializers.
     */
    init {
        initView(itemView)
    }

    abstract fun initView(itemView: View)

    fun loadColor(name: String, defaultColorId: Int = 0): Int {
        return ResourceHelper.loadColor(mContext, name, defaultColorId)
    }



    fun loadDrawable(name: String, defaultValue: Drawable? = null): Drawable? {
        return ResourceHelper.loadDrawable(mContext, name, defaultValue)
    }

    fun loadDrawableId(name: String): Int {
        return ResourceHelper.loadDrawableId(mContext, name)
    }

    fun loadLayoutId(name: String): Int {
        return ResourceHelper.loadLayoutId(mContext, name)
    }

    fun loadString(name: String, defaultValue: String = ""): String {
        return ResourceHelper.loadString(mContext, name, defaultValue)
    }

    fun loadViewId(name: String): Int {
        return ResourceHelper.loadViewId(mContext, name)
    }


    override fun <T : Any> sendMessage(event: T, isSticky: Boolean) {
        EventFactory.sendMessage(event, isSticky)
    }

    /**
     * Dismisses the loading indicator on the UI thread, then shows the toast; the method is open
     * so subclasses can change this behaviour.
     */
    open fun toastMessage(message: String) {
        ThreadCoroutineScopeUtils.runOnUIThread { UIController.dismissLoading() }
        UIToast.show(mContext, message)
    }
}
