/*
 * Pairs a view interface with a presenter interface that exposes only init. The view's methods
 * style or hide the confirm button, the root container and the title container, and load a URL.
 */
package com.plugin.authorization.treaty

import android.graphics.drawable.Drawable

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface ITreatyContract {
	interface View : IView {
		fun initButton(text: String, textColor: Int, textSize: Float, textStyle: Int, drawable: Drawable?)
		fun hideButton()
		fun initRootContainer(drawable: Drawable?)
		fun initTitleContainer(drawable: Drawable?, resourceId: Int, width: Int, height: Int, topPadding: Int, bottomPadding: Int, startPadding: Int, endPadding: Int)
		fun hideTitleContainer()
		fun loadUrl(url: String)
	}

	interface Presenter : IPresenter {
		fun init()
	}
}
