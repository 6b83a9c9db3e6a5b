/*
 * Base RecyclerView adapter whose subclasses pick a layout id for each view type; loadContentView
 * inflates that layout into the parent. The load helpers resolve colours, drawables, strings and
 * ids by resource name through ResourceHelper, using the adapter's context.
 */
package com.plugin.ui.recyclerView

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.base.utils.ResourceHelper

abstract class BaseRecyclerViewAdapter<VH : BaseViewHolder>(val mContext: Context) :
    RecyclerView.Adapter<VH>() {

    fun loadColor(name: String, defaultColorId: Int = 0): Int {
        return ResourceHelper.loadColor(mContext, name, defaultColorId)
    }

    abstract fun initLayoutId(viewType: Int): Int

    /**
     * Inflates with attachToRoot false so that RecyclerView, not the inflater, adds the item view;
     * the parent is still passed so its layout params apply.
     */
    fun loadContentView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context)
            .inflate(initLayoutId(viewType), parent, false)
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
}
