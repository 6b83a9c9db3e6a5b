/*
 * Shows one permission entry as an icon, a title and a description, inflated from a layout looked
 * up by name at runtime. The constructor inflates the layout into this view and caches the three
 * child views. initData must then be called with a permission config to fill and style them, and
 * it can be called again to restyle the same view.
 */
package com.plugin.authorization.widget

import android.app.Activity
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.authorization.models.config.AuthorizationConfig
import com.plugin.authorization.models.config.TextStyle
import com.plugin.base.utils.ResourceHelper

class PermissionView(
    private val mActivity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mActivity, attrs, defStyleAttr) {

    private var iconImg: AppCompatImageView
    private var titleTv: AppCompatTextView
    private var contentTv: AppCompatTextView

    init {
        // Inside apply the receiver is the inflater, so findViewById below resolves to this
        // PermissionView; that works because the layout is attached to it with attachToRoot set to
        // true.
        LayoutInflater.from(mActivity).apply {
            inflate(
                ResourceHelper.loadLayoutId(
                    mActivity,
                    "authorization_layout_permission"
                ), this@PermissionView, true
            )

            iconImg = findViewById<AppCompatImageView>(ResourceHelper.loadViewId(mActivity, "img_permission"))
            titleTv = findViewById<AppCompatTextView>(ResourceHelper.loadViewId(mActivity, "tv_permission_title"))
            contentTv = findViewById<AppCompatTextView>(ResourceHelper.loadViewId(mActivity, "tv_permission_content"))
        }
    }

    /**
     * 初始化数据
     */
    fun initData(config: AuthorizationConfig.PermissionConfig) {
        iconImg.setImageDrawable(
            mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(mActivity, config.icon),
                mActivity.theme
            )
        )
        // The cast assumes the icon's parent is a ConstraintLayout and throws ClassCastException
        // otherwise; iconSize is applied as raw pixels to both sides, so the icon is always
        // square.
        iconImg.layoutParams = (iconImg.layoutParams as LayoutParams).apply {
            width = config.iconSize
            height = config.iconSize
        }
        titleTv.apply {
            text = config.title
            // TextView's float setter reads the size in sp, so a titleTextSize of 16 gives 16sp.
            textSize = config.titleTextSize.toFloat()
            setTextColor(Color.parseColor(config.titleTextColor))
            when (config.titleTextStyle) {
                TextStyle.Normal -> setTypeface(null, 0)
                TextStyle.Bold -> setTypeface(null, 1)
            }
        }
        // The content text gets no typeface call, so it keeps whatever style the layout defines.
        contentTv.apply {
            text = config.content
            textSize = config.contentTextSize.toFloat()
            setTextColor(Color.parseColor(config.contentTextColor))
        }
    }
}
