/*
 * Shows an authorization prompt built from a layout looked up by name, and hands all content
 * decisions to AuthorizationPresenter. The presenter receives this dialog as its view and pushes
 * styling and text through the init and update methods for the container, title, content,
 * permission list, footer and buttons. Placement and size are read from TreatyController's config
 * each time they are asked for, and depend on whether the dialog sits at the bottom or the center
 * and on screen orientation. Button taps return to the presenter as cancel or submit calls. The
 * lateinit views must be bound in initView before the presenter touches any of them.
 */
package com.plugin.authorization.author.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.DialogGravity
import com.plugin.authorization.widget.PermissionView
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog

/**
 * [AuthorizationDialog] 作者对话框
 */
class AuthorizationDialog(activity: Activity) :
    BasePresenterDialog<AuthorizationPresenter>(activity), IAuthorizationContract.View {

    /**
     * [rootContainer] 根视图容器
     */
    private lateinit var rootContainer: LinearLayoutCompat

    /**
     * [titleImg] 标题图片
     */
    private lateinit var titleImg: AppCompatImageView

    /**
     * [titleTv] 标题内容
     */
    private lateinit var titleTv: AppCompatTextView

    /**
     * [contentTv] 管理声明
     */
    private lateinit var contentTv: AppCompatTextView

    /**
     * [permissionFrame] 权限视图
     */
    private lateinit var permissionFrame: LinearLayoutCompat

    /**
     * [footerTv] 页脚内容
     */
    private lateinit var footerTv: AppCompatTextView

    /**
     * [cancelBtn] 取消按钮
     */
    private lateinit var cancelBtn: AppCompatButton

    /**
     * [submitBtn] 确定按钮
     */
    private lateinit var submitBtn: AppCompatButton

    /**
     * 初始化presenter
     */
    override fun initPresenter(): AuthorizationPresenter {
        // The presenter gets this dialog as its view, so its calls land in the methods below.
        return AuthorizationPresenter(mActivity, this)
    }

    /**
     * 控件初始化
     */
    override fun initView() {
        // Each id is resolved by name through loadViewId; the lateinit fields stay unassigned
        // until this runs.
        rootContainer = rootView.findViewById(loadViewId("container_root"))
        titleImg = rootView.findViewById(loadViewId("img_title"))
        titleTv = rootView.findViewById(loadViewId("tv_title"))
        contentTv = rootView.findViewById(loadViewId("tv_content"))
        permissionFrame = rootView.findViewById(loadViewId("container_permission"))
        footerTv = rootView.findViewById(loadViewId("tv_footer"))
        cancelBtn = rootView.findViewById(loadViewId("btn_cancel"))
        submitBtn = rootView.findViewById(loadViewId("btn_submit"))
    }

    /**
     * 数据初始化
     */
    override fun initData() {
        // The presenter sets up its data before the button listeners are attached.
        mPresenter.initData()
        // The dialog is registered as the listener for both buttons; viewOnClick tells them apart
        // by view id.
        cancelBtn.setOnClickListener(this)
        submitBtn.setOnClickListener(this)
    }

    /**
     *【重写】初始化布局
     */
    override fun initLayoutId(): Int {
        // The layout resource is resolved by name rather than through a generated R constant.
        return loadLayoutId("authorization_dialog_author")
    }

    /**
     * The config is reloaded on every call, and the when covers both DialogGravity values, so no
     * else branch is needed.
     */
    override fun initDialogGravity(): Int {
        val authorizationConfig = TreatyController.loadAuthorizationConfig()
        return when (authorizationConfig.dialogConfig.gravity) {
            DialogGravity.Bottom -> {
                Gravity.BOTTOM
            }
            DialogGravity.Center -> {
                Gravity.CENTER
            }
        }
    }

    /**
     * Integer division runs before the multiply. For example, a 1080 px portrait width gives
     * 1080/5*4 = 864 for a centered dialog, and 1079 gives 215*4 = 860. Landscape halves the width
     * in both placements, so 2400 gives 1200. A bottom dialog in portrait keeps the base width.
     */
    override fun initDialogWidth(): Int {
        val authorizationConfig = TreatyController.loadAuthorizationConfig()
        return when (authorizationConfig.dialogConfig.gravity) {
            DialogGravity.Bottom -> {
                if (ScreenUtils.isScreenPortrait(mActivity)) {
                    super.initDialogWidth()
                } else {
                    ScreenUtils.getScreenWidth(mActivity) / 2
                }
            }
            DialogGravity.Center -> {
                if (ScreenUtils.isScreenPortrait(mActivity)) {
                    (ScreenUtils.getScreenWidth(mActivity) / 5) * 4
                } else {
                    ScreenUtils.getScreenWidth(mActivity) / 2
                }
            }
        }
    }

    /**
     * A bottom dialog in portrait takes three quarters of the height, so 2400 gives 600*3 = 1800.
     * A centered one in portrait takes half, giving 1200. Landscape keeps the base height in both
     * placements.
     */
    override fun initDialogHeight(): Int {
        val authorizationConfig = TreatyController.loadAuthorizationConfig()
        return when (authorizationConfig.dialogConfig.gravity) {
            DialogGravity.Bottom -> {
                if (ScreenUtils.isScreenPortrait(mActivity)) {
                    (ScreenUtils.getScreenHeight(mActivity) / 4) * 3
                } else {
                    super.initDialogHeight()
                }
            }
            DialogGravity.Center -> {
                if (ScreenUtils.isScreenPortrait(mActivity)) {
                    ScreenUtils.getScreenHeight(mActivity) / 2
                } else {
                    super.initDialogHeight()
                }
            }
        }
    }

    /**
     * A null drawable leaves the current background in place.
     */
    override fun initRootContainer(
        drawable: Drawable?,
        gravity: Int,
        topPadding: Int,
        bottomPadding: Int,
        startPadding: Int,
        endPadding: Int
    ) {
        runOnUIThread {
            if (drawable != null) {
                rootContainer.background = drawable
            }

            // The cast assumes the container's parent is a FrameLayout; with any other parent it
            // throws ClassCastException. Assigning the params back applies the new gravity.
            val layoutParams = rootContainer.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = gravity
            rootContainer.layoutParams = layoutParams

            // setPadding takes left, top, right, bottom, so the start and end values map to left
            // and right whatever the layout direction.
            rootContainer.setPadding(
                startPadding,
                topPadding,
                endPadding,
                bottomPadding
            )
        }
    }

    /**
     * Only visibility and text change here; size, colour and style set in initTitle are kept.
     */
    override fun updateTitle(isShowIcon: Boolean, title: String) {
        runOnUIThread {
            titleImg.visibility = if (isShowIcon) View.VISIBLE else View.GONE
            titleTv.text = title
        }
    }

    override fun initTitle(
        isShowIcon: Boolean,
        iconDrawable: Drawable?,
        iconWidth: Int,
        iconHeight: Int,
        title: String,
        textColor: Int,
        textSize: Float,
        textStyle: Int
    ) {
        runOnUIThread {
            titleImg.visibility = if (isShowIcon) View.VISIBLE else View.GONE
            if (isShowIcon) {
                // A null icon keeps the current image, but the size below is still applied.
                if (iconDrawable != null) {
                    titleImg.setImageDrawable(iconDrawable)
                }
                val iconLayoutParams = titleImg.layoutParams as LinearLayoutCompat.LayoutParams
                iconLayoutParams.width = iconWidth
                iconLayoutParams.height = iconHeight
                titleImg.layoutParams = iconLayoutParams
            }
            // TextView.setTextSize(float) reads the value as scaled pixels.
            titleTv.textSize = textSize
            titleTv.text = title
            titleTv.setTextColor(textColor)
            // Passing a null typeface applies the style to the default typeface.
            titleTv.setTypeface(null, textStyle)
        }
    }

    override fun updateContent(builder: SpannableStringBuilder?, gravity: Int) {
        runOnUIThread {
            contentTv.text = builder
            // LinkMovementMethod makes clickable spans in the builder respond to taps, and the
            // transparent highlight hides the pressed-link tint.
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            contentTv.highlightColor = Color.TRANSPARENT
            contentTv.gravity = gravity
        }
    }

    /**
     * Unlike updateContent, this sets size and style but leaves gravity alone.
     */
    override fun initContent(textSize: Float, builder: SpannableStringBuilder?, textStyle: Int) {
        runOnUIThread {
            contentTv.textSize = textSize
            contentTv.text = builder
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            contentTv.highlightColor = Color.TRANSPARENT
            contentTv.setTypeface(null, textStyle)
        }
    }

    override fun updateFooter(isShow: Boolean, content: String) {
        runOnUIThread {
            // The text is assigned even when the footer is hidden, so it shows if visibility is
            // toggled later.
            footerTv.visibility = if (isShow) View.VISIBLE else View.GONE
            footerTv.text = content
        }
    }

    override fun initFooter(
        isShow: Boolean,
        textSize: Float,
        content: String,
        textColor: Int,
        textStyle: Int
    ) {
        runOnUIThread {
            footerTv.visibility = if (isShow) View.VISIBLE else View.GONE
            footerTv.textSize = textSize
            footerTv.text = content
            footerTv.setTextColor(textColor)
            footerTv.setTypeface(null, textStyle)
        }
    }

    /**
     * Each permission view is appended at full width below the previous ones; nothing here checks
     * for duplicates.
     */
    override fun addFrameView(childView: PermissionView) {
        runOnUIThread {
            val layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            permissionFrame.addView(childView, layoutParams)
        }
    }

    override fun removeFrameView() {
        runOnUIThread {
            // This clears every permission view, which lets the presenter rebuild the list from
            // scratch.
            permissionFrame.removeAllViews()
        }
    }

    override fun initButton(
        cancelText: String,
        cancelDrawable: Drawable?,
        submitText: String,
        submitDrawable: Drawable?
    ) {
        runOnUIThread {
            cancelBtn.text = cancelText
            // White text is applied only together with a custom background; otherwise the layout's
            // text colour stays.
            if (cancelDrawable != null) {
                cancelBtn.setBackgroundDrawable(cancelDrawable)
                cancelBtn.setTextColor(Color.WHITE)
            }
            submitBtn.text = submitText
            if (submitDrawable != null) {
                submitBtn.setBackgroundDrawable(submitDrawable)
                submitBtn.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Any id other than the two buttons is passed to the base dialog's handler.
     */
    override fun viewOnClick(v: View) {
        when (v.id) {
            cancelBtn.id -> {
                mPresenter.callCancel()
            }
            submitBtn.id -> {
                mPresenter.callSubmit()
            }
            else -> super.viewOnClick(v)
        }
    }
}
