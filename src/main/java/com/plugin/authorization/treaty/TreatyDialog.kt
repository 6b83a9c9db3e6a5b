/*
 * Shows treaty content in a dialog backed by a presenter. It binds its views by resource name,
 * calls TreatyPresenter.init, and exposes the ITreatyContract.View setters for the button,
 * background, title bar and URL. It takes its size and gravity from
 * TreatyController.loadRunningTreatyConfig.
 */
package com.plugin.authorization.treaty

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.DialogSize
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.web.UIWebView

class TreatyDialog(activity: Activity) : BasePresenterDialog<TreatyPresenter>(activity), ITreatyContract.View {
	private lateinit var rootContainer: ConstraintLayout
	private lateinit var titleContainer: ConstraintLayout
	private lateinit var closeImg: AppCompatImageView
	private lateinit var mWebView: UIWebView
	private lateinit var confirmBtn: AppCompatButton

	override fun initView() {
		// The lateinit views are found by resource name, so the layout must define these five ids;
		// using a view before this runs throws UninitializedPropertyAccessException.
		rootContainer = rootView.findViewById(loadViewId("container_root"))
		titleContainer = rootView.findViewById(loadViewId("container_title"))
		closeImg = rootView.findViewById(loadViewId("img_close"))
		mWebView = rootView.findViewById(loadViewId("web_authorization"))
		confirmBtn = rootView.findViewById(loadViewId("btn_confirm"))
	}

	override fun initData() {
		// Presenter init runs before the dialog registers itself as click listener for the close
		// image and the confirm button.
		mPresenter.init()
		closeImg.setOnClickListener(this)
		confirmBtn.setOnClickListener(this)
	}

	override fun initLayoutId(): Int {
		return loadLayoutId("authorization_dialog_treaty")
	}

	override fun initDialogWidth(): Int {
		// In Window mode the division comes before the multiplication. For example, a portrait
		// width of 1000 gives 1000/6 = 166, times 5, which is 830. A landscape width of 2340 gives
		// 1170.
		val dialogConfig = TreatyController.loadRunningTreatyConfig().dialogConfig
		return when (dialogConfig.size) {
			DialogSize.Window -> {
				if (ScreenUtils.isScreenPortrait(mActivity)) {
					ScreenUtils.getScreenWidth(mActivity) / 6 * 5
				} else {
					ScreenUtils.getScreenWidth(mActivity) / 2
				}
			}
			DialogSize.FullScreen -> super.initDialogWidth()
		}
	}

	override fun initDialogHeight(): Int {
		// A portrait Window takes two thirds: a height of 2340 gives 2340/3*2 = 1560. A landscape
		// Window and FullScreen both use the base height.
		val dialogConfig = TreatyController.loadRunningTreatyConfig().dialogConfig
		return when (dialogConfig.size) {
			DialogSize.Window -> {
				if (ScreenUtils.isScreenPortrait(mActivity)) {
					ScreenUtils.getScreenHeight(mActivity) / 3 * 2
				} else {
					super.initDialogHeight()
				}
			}
			DialogSize.FullScreen -> super.initDialogHeight()
		}
	}

	override fun initDialogGravity(): Int {
		// The config is reloaded in each of these three methods, so width, height and gravity
		// match only if the config stays the same between calls.
		val dialogConfig = TreatyController.loadRunningTreatyConfig().dialogConfig
		return when (dialogConfig.size) {
			DialogSize.Window -> {
				Gravity.CENTER
			}
			DialogSize.FullScreen -> {
				Gravity.NO_GRAVITY
			}
		}
	}

	override fun viewOnClick(v: View) {
		// Close and confirm both hand off to the presenter's onDetached; any other view id goes to
		// the base handler.
		when (v.id) {
			closeImg.id -> {
				mPresenter.onDetached()
			}

			confirmBtn.id -> {
				mPresenter.onDetached()
			}

			else -> {
				super.viewOnClick(v)
			}
		}
	}

	override fun initPresenter(): TreatyPresenter {
		return TreatyPresenter(mActivity, this)
	}

	override fun initButton(text: String, textColor: Int, textSize: Float, textStyle: Int, drawable: Drawable?) {
		runOnUIThread {
			confirmBtn.visibility = View.VISIBLE
			confirmBtn.text = text
			confirmBtn.setTextColor(textColor)
			// With a null typeface, TextView picks the default typeface for textStyle. The float
			// textSize is in sp. A null drawable keeps the current background.
			confirmBtn.setTypeface(null, textStyle)
			confirmBtn.textSize = textSize
			if (drawable != null) {
				confirmBtn.setBackgroundDrawable(drawable)
			}
		}
	}

	override fun hideButton() {
		runOnUIThread { confirmBtn.visibility = View.GONE }
	}

	override fun initRootContainer(drawable: Drawable?) {
		runOnUIThread {
			if (drawable != null) {
				rootContainer.background = drawable
			}
			// This cast requires FrameLayout.LayoutParams on rootContainer, or it throws
			// ClassCastException.
			val param = rootContainer.layoutParams as FrameLayout.LayoutParams
			param.gravity = Gravity.CENTER
			rootContainer.layoutParams = param
		}
	}

	override fun initTitleContainer(drawable: Drawable?, resourceId: Int, width: Int, height: Int, topPadding: Int, bottomPadding: Int, startPadding: Int, endPadding: Int) {
		runOnUIThread {
			titleContainer.visibility = View.VISIBLE
			if (drawable != null) {
				titleContainer.background = drawable
			}
			// setPadding takes left, top, right and bottom, so start and end padding become left
			// and right whatever the layout direction.
			titleContainer.setPadding(startPadding, topPadding, endPadding, bottomPadding)

			closeImg.setImageResource(resourceId)
			val params = closeImg.layoutParams as ConstraintLayout.LayoutParams
			params.width = width
			params.height = height
			closeImg.layoutParams = params
		}
	}

	override fun hideTitleContainer() {
		runOnUIThread { titleContainer.visibility = View.GONE }
	}

	override fun loadUrl(url: String) {
		runOnUIThread {
			mWebView.loadUrl(url)
		}
	}

	override fun onDetached() {
		// The web view is cleared before the base detach runs.
		mWebView.clearWebView()
		super.onDetached()
	}
}
