/*
 * Shows a loading dialog whose look is set by LoadingPresenter. initData asks the presenter to
 * configure it, and the presenter calls back the View methods here. Each of those methods posts
 * its widget change through runOnUIThread. initView must have bound the three lateinit views
 * before those posted blocks run, or reading them throws UninitializedPropertyAccessException.
 */
package com.plugin.ui.dialog.loading

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.base.utils.ResourceHelper
import com.plugin.glide.GlideUtils
import com.plugin.ui.dialog.base.BasePresenterDialog

class LoadingDialog(activity: Activity, private val message: String? = null) :
        BasePresenterDialog<LoadingPresenter>(activity), ILoadingContract.View {

    private lateinit var rootContainer: ConstraintLayout
    private lateinit var loadingImg: AppCompatImageView
    private lateinit var loadingTv: AppCompatTextView

    override fun initData() {
        mPresenter.initData()
        // Only a null message hides the text; an empty string leaves the text view visible but
        // blank.
        loadingTv.visibility = if (message == null) View.GONE else View.VISIBLE
        message?.let {
            loadingTv.text = it
        }
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("dialog_ui_loading")
    }

    override fun initRootContainerBackgroundColor(color: Int) {
        runOnUIThread {
            rootContainer.setBackgroundColor(color)
        }
    }

    override fun initTextColor(color: Int) {
        runOnUIThread {
            loadingTv.setTextColor(color)
        }
    }

    override fun initView() {
        // Ids are resolved by name at runtime, so the layout dialog_ui_loading must contain
        // container_root, img_loading and tv_loading, or findViewById gets an id that does not
        // match.
        rootContainer = rootView.findViewById(loadViewId("container_root"))
        loadingImg = rootView.findViewById(loadViewId("img_loading"))
        loadingTv = rootView.findViewById(loadViewId("tv_loading"))
    }

    /**
     * 展示Drawable动画
     *
     * @param drawable AnimationDrawable
     */
    override fun showDrawableAnimation(drawable: AnimationDrawable) {
        runOnUIThread {
            loadingImg.setImageDrawable(drawable)
            // The drawable is attached to the image view before start is called, so its frames run
            // inside this view.
            drawable.start()
        }

    }

    /**
     * 展示Gif动画
     *
     * @param name Gif资源名称
     */
    override fun showGifAnimation(name: String) {
        runOnUIThread {
            val assetsPath = "file:///android_asset/$name"
            GlideUtils.loadGifView(
                assetsPath,
                loadingImg,
                errorRes = ResourceHelper.loadDrawableId(mActivity, "ui_load_error")
            )
        }

    }

    override fun initPresenter(): LoadingPresenter {
        return LoadingPresenter(mActivity, this)
    }

    override fun isSupportDialogAnimation(): Boolean {
        return false
    }
}
