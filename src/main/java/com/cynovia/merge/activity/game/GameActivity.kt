/*
 * Hosts a web game behind a native loading and login screen, with the presenter driving it through
 * the IGameContract.View methods. Each of those methods posts its work with runOnUiThread, so the
 * presenter may call them from any thread. updateGameRunningState decides which of the five views
 * is shown. The web view's VISIBLE state then gates the lifecycle, back-key, logout and payment
 * calls, so none of them touch the page until runUrl or the Game state has shown it. Every
 * remaining lifecycle callback is forwarded to MergeSdk before the superclass runs.
 */
package com.cynovia.merge.activity.game

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.zennerel.sdk.MergeSdk
import com.plugin.glide.GlideUtils
import com.plugin.ui.activity.BasePresenterActivity
import com.cynovia.merge.R
import com.cynovia.merge.models.GameRunningState
import com.cynovia.merge.utils.Logger
import com.cynovia.merge.web.GameJavaScripts
import com.cynovia.merge.web.GameWebView
import kotlin.system.exitProcess

class GameActivity : BasePresenterActivity<GamePresenter>(), IGameContract.View {

    private lateinit var mWebView: GameWebView
    private lateinit var backgroundImg: AppCompatImageView
    private lateinit var loadingTv: AppCompatTextView
    private lateinit var loadingProcess: ContentLoadingProgressBar
    private lateinit var loginBtn: AppCompatButton
    private lateinit var versionTv: AppCompatTextView

    override fun initLayoutId(): Int {
        return R.layout.activity_game
    }

    override fun initPresenter(): GamePresenter {
        return GamePresenter(this, this)
    }

    override fun initView() {
        mWebView = rootView.findViewById(R.id.web_game)
        backgroundImg = rootView.findViewById(R.id.img_background)
        loadingTv = rootView.findViewById(R.id.tv_loading)
        loadingProcess = rootView.findViewById(R.id.progress_loading)
        loginBtn = rootView.findViewById(R.id.btn_login)
        versionTv = rootView.findViewById(R.id.tv_version)
    }

    /**
     * The login button's click listener is the inherited onClick, and viewOnClick below matches
     * the button by its id.
     */
    override fun initData() {
        mPresenter.initData()
        mWebView.addUserAgentIdentifier("H5App")
        loginBtn.setOnClickListener(this::onClick)
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            loginBtn.id -> {
                mPresenter.showLogin()
            }
            else -> super.viewOnClick(v)
        }
    }

    /**
     * The web view is torn down only if it is visible; a hidden one is left as is. exitProcess(0)
     * after super ends the whole process, not just this activity.
     */
    override fun onDestroy() {
        if (mWebView.visibility == View.VISIBLE) {
            mWebView.removeJavascriptInterface("HGClientMethod")
            mWebView.destroy()
        }
        super.onDestroy()
        exitProcess(0)
    }

    /**
     * Pausing and resuming are skipped while the web view is hidden, which keeps them paired with
     * the same visibility check.
     */
    override fun onPause() {
        if (mWebView.visibility == View.VISIBLE) {
            mWebView.onPause()
            mWebView.clearFocus()
        }
        super.onPause()
    }

    override fun onResume() {
        if (mWebView.visibility == View.VISIBLE) {
            mWebView.onResume()
            mWebView.requestFocus()
        }
        super.onResume()
    }

    /**
     * Back steps through the page's own history first. Once there is no history, or the web view
     * is hidden, it falls through to the presenter's exit handling.
     */
    override fun onBackPressedCall() {
        if (mWebView.visibility == View.VISIBLE) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
                return
            }
        }
        mPresenter.showExit()
    }

    /**
     * The bridge is registered before loadUrl so scripts on the first page can reach
     * "HGClientMethod". This method makes the web view visible itself, without going through
     * updateGameRunningState, and it adds a fresh GameJavaScripts under the same name on each
     * call.
     */
    override fun runUrl(url: String) {
        this.runOnUiThread {
            mWebView.addJavascriptInterface(GameJavaScripts(this), "HGClientMethod")
            mWebView.loadUrl(url)
            mWebView.visibility = View.VISIBLE
        }
    }

    override fun setImageResource(resource: Int) {
        this.runOnUiThread {
            GlideUtils.loadImageView(resource, backgroundImg, crossFade = true)
        }
    }

    /**
     * Loading shows only the text and progress bar, Login shows only the button and version, and
     * Game shows only the web view. Any other state hides all five views, which also disables
     * every visibility-gated web call.
     */
    override fun updateGameRunningState(state: GameRunningState) {
        this.runOnUiThread {
            when (state) {
                GameRunningState.Loading -> {
                    mWebView.visibility = View.GONE
                    loadingTv.visibility = View.VISIBLE
                    loadingProcess.visibility = View.VISIBLE
                    loginBtn.visibility = View.GONE
                    versionTv.visibility = View.GONE
                }
                GameRunningState.Login -> {
                    mWebView.visibility = View.GONE
                    loadingTv.visibility = View.GONE
                    loadingProcess.visibility = View.GONE
                    loginBtn.visibility = View.VISIBLE
                    versionTv.visibility = View.VISIBLE
                }
                GameRunningState.Game -> {
                    mWebView.visibility = View.VISIBLE
                    loadingTv.visibility = View.GONE
                    loadingProcess.visibility = View.GONE
                    loginBtn.visibility = View.GONE
                    versionTv.visibility = View.GONE
                }
                else -> {
                    mWebView.visibility = View.GONE
                    loadingTv.visibility = View.GONE
                    loadingProcess.visibility = View.GONE
                    loginBtn.visibility = View.GONE
                    versionTv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Progress is measured against the max set in updateProgressConfig, while the text shows the
     * raw number. For example, with a max of 200, a value of 100 fills half the bar but reads "100
     * %".
     */
    override fun updateProgress(progress: Int) {
        this.runOnUiThread {
            Logger.debug("Update Progress : $progress")
            updateProgressText("$progress %")
            loadingProcess.progress = progress
        }
    }

    /**
     * The bar is drawn as a transparent background under a ClipDrawable that wraps a left-to-right
     * gradient. The ProgressBar sets the clip level from progress/max, so the gradient is revealed
     * from the left. Without the two setId calls the bar could not find its progress layer.
     */
    override fun updateProgressConfig(maxProgress: Int, brownColor: Int, lightColor: Int) {
        this.runOnUiThread {
            loadingProcess.max = maxProgress
            //设置进度条的进度条样式
            val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(brownColor, lightColor))
            val clip = ClipDrawable(gd, Gravity.LEFT, ClipDrawable.HORIZONTAL)
            val transparentLayer = ColorDrawable(Color.TRANSPARENT)
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(transparentLayer, clip))
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.progress)
            loadingProcess.progressDrawable = layerDrawable
        }
    }

    override fun updateProgressText(message: String) {
        this.runOnUiThread {
            loadingTv.text = message
        }
    }

    override fun updateVersionInfo(info: String) {
        this.runOnUiThread {
            versionTv.text = info
        }
    }

    /**
     * The page is logged out before it is cleared. Nothing happens while the web view is hidden.
     */
    override fun callWebLogout() {
        this.runOnUiThread {
            if (mWebView.visibility == View.VISIBLE) {
                mWebView.logout()
                mWebView.clearWebView()
            }
        }
    }

    /**
     * A payment result that arrives while the web view is hidden is dropped, not queued.
     */
    override fun callWebPayResult(status: Int, orderId: String) {
        this.runOnUiThread {
            if (mWebView.visibility == View.VISIBLE) mWebView.notifyPayResult(status, orderId)
        }
    }

    /**
     * Each SDK hook below runs before the superclass handler.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        MergeSdk.onMergeRestoreInstanceState(this, savedInstanceState, persistentState)
        super.onRestoreInstanceState(savedInstanceState, persistentState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        MergeSdk.onMergeConfigurationChanged(this, newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        MergeSdk.onMergeNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        MergeSdk.onMergeSaveInstanceState(this, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        MergeSdk.onMergeWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MergeSdk.onMergeActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        MergeSdk.onMergeRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        MergeSdk.onMergeRestart(this)
        super.onRestart()
    }

}
