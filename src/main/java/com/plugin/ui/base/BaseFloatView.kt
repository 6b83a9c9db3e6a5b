/*
 * Base class for a floating view whose window position lives in windowLayoutParams and is handed
 * to the listener to apply. Construction inflates the subclass layout into this view, sets the
 * starting params and queues initView/initData on the UI thread. Once attached, it takes touches
 * when movement is supported (otherwise plain clicks), reports Show and starts the show animation.
 * A drag rewrites the params as the stored origin plus the finger offset and pushes them through
 * updateViewLayoutParams. On release, a tiny movement counts as a click; otherwise the new origin
 * is kept and the view may snap to the nearest side.
 */
package com.plugin.ui.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.utils.KeyboardUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ScreenUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.interfaces.IFloatViewListener
import com.plugin.ui.models.floatView.FloatViewEdge
import com.plugin.ui.models.floatView.FloatViewState

import kotlinx.coroutines.CoroutineScope
import kotlin.math.sqrt

/**
 * mListener is nullable, and every callback to it is skipped while it is null.
 */
abstract class BaseFloatView(
    val mContext: Context,
    private var mListener: IFloatViewListener?
) : FrameLayout(mContext), View.OnClickListener,
    View.OnTouchListener, IThreadCoroutineScope {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; every drag offset is measured from here.
     */
    private var mTouchX = 0f
    private var mTouchY = 0f
    /**
     * Window position at the start of the current drag, updated only on release, edge snap and
     * reset, so each ACTION_MOVE adds its offset to the same base instead of accumulating.
     */
    private var mViewX = 0f
    private var mViewY = 0f
    lateinit var mRootView: View
    open var windowLayoutParams = WindowManager.LayoutParams()
    /**
     * Drag threshold compared with the straight-line finger distance: dx=3, dy=4 gives 5.0, which
     * is not below 5, so that release is treated as a drag, not a click.
     */
    private var minDistance = 5

    init {
        // Runs inside the base constructor, before subclass properties are initialized, so
        // overrides of initLayoutId, viewWidth, viewHeight and viewGravity must not rely on
        // subclass fields.
        initFloatView()
    }

    fun stickToEdge() {
        val screenWidth = ScreenUtils.getScreenWidth(mContext)
        // With screenWidth 1080, x=400 snaps to 0 (LEFT) and x=700 snaps to 1080 minus this view's
        // width (RIGHT).
        val edge = if (windowLayoutParams.x < screenWidth / 2) {
            windowLayoutParams.x = 0
            FloatViewEdge.LEFT
        } else {
            windowLayoutParams.x = screenWidth - width
            FloatViewEdge.RIGHT
        }
        // Only x is changed here; the params reach the listener through the updateViewLayoutParams
        // call that follows in the ACTION_UP branch.
        mListener?.onEdgeStick(this, edge)
        runOnUIThread { startEdgeAnim(edge) }
        // Keeps the drag origin equal to the snapped position so the next drag starts from there.
        mViewX = windowLayoutParams.x.toFloat()
    }

    /**
     * 父类构造时调用,初始化必要参数
     */
    fun initFloatView() {
        // With attachToRoot true, inflate returns the root, so mRootView is this view with the
        // layout added as its child.
        mRootView = LayoutInflater.from(mContext).inflate(initLayoutId(), this, true)
        windowLayoutParams.x = 0
        windowLayoutParams.y = 0
        windowLayoutParams.width = viewWidth()
        windowLayoutParams.height = viewHeight()
        windowLayoutParams.flags = 296
        windowLayoutParams.format = 1
        windowLayoutParams.gravity = viewGravity()
        mViewX = 0f
        mViewY = 0f
        // initView and initData are posted to the UI thread rather than called directly from the
        // constructor.
        runOnUIThread {
            initView()
            initData()
        }
    }

    open fun callViewClick() {
        runOnUIThread {
            // Cancels any running show or edge animation before Click is reported.
            clearAnimation()
            mListener?.onViewStateChange(this, FloatViewState.Click)
        }
    }

    /**
     * 加载颜色
     */
    fun loadColor(
        name: String,
        defaultColorId: Int = 0
    ): Int = ResourceHelper.loadColor(mContext, name, defaultColorId)

    /**
     * 加载Drawable
     */
    fun loadDrawable(
        name: String,
        defaultValue: Drawable? = null
    ): Drawable? = ResourceHelper.loadDrawable(mContext, name, defaultValue)

    fun loadDrawableId(name: String): Int {
        return ResourceHelper.loadDrawableId(mContext, name)
    }

    /**
     * 加载布局
     */
    fun loadLayoutId(name: String): Int {
        return ResourceHelper.loadLayoutId(mContext, name)
    }

    /**
     * 加载String
     */
    fun loadString(
        name: String,
        defaultValue: String = ""
    ): String = ResourceHelper.loadString(mContext, name, defaultValue)

    /**
     * 加载ID
     */
    fun loadViewId(name: String): Int {
        return ResourceHelper.loadViewId(mContext, name)
    }

    /**
     * 初始化布局ID
     */
    abstract fun initLayoutId(): Int

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only one listener is installed: in move mode, taps are detected in onTouch, which
        // consumes every event, so onClick is not reached.
        if (isSupportMove()) setOnTouchListener(this) else setOnClickListener(this)
        mListener?.onViewStateChange(this, FloatViewState.Show)
        runOnUIThread { startShowAnim() }
    }

    override fun onClick(v: View?) {
        KeyboardUtils.hideKeyboard(this)
        // The click is forwarded only when a source view is given, though the keyboard is hidden
        // either way.
        v?.let {
            KeyboardUtils.hideKeyboard(it)
            callViewClick()
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        runOnUIThread { clearAnimation() }
        // Listeners are cleared here and set again by onAttachedToWindow when the view is
        // re-added.
        setOnClickListener(null)
        setOnTouchListener(null)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true for every non-null event consumes the whole gesture.
        event ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchX = event.rawX
                mTouchY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - mTouchX
                val dy = event.rawY - mTouchY
                // Example: mViewX=100, down at rawX=500, move to rawX=560 gives x=160.
                windowLayoutParams.x = (mViewX + dx).toInt()
                windowLayoutParams.y = (mViewY + dy).toInt()
                updateViewLayoutParams()
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                // Move is reported on every move event beyond the threshold, so it can fire many
                // times per drag.
                if (distance > minDistance) {
                    mListener?.onViewStateChange(this, FloatViewState.Move)
                }
            }

            MotionEvent.ACTION_UP -> {
                mViewX = windowLayoutParams.x.toFloat()
                mViewY = windowLayoutParams.y.toFloat()
                // StopMove is reported on every release, taps included.
                mListener?.onViewStateChange(this, FloatViewState.StopMove)
                val dx = event.rawX - mTouchX
                val dy = event.rawY - mTouchY
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                if (distance < minDistance) {
                    // The click path pushes no params, since they already match the last move
                    // event.
                    callViewClick()
                } else {
                    if (isSupportAutoEdge()) stickToEdge()
                    updateViewLayoutParams()
                }
            }
        }
        return true
    }

    /**
     * Returns the view to offset 0,0 from its gravity corner and clears the drag origin to match.
     */
    fun resetViewLayout() {
        windowLayoutParams.x = 0
        windowLayoutParams.y = 0
        mViewX = 0f
        mViewY = 0f
        updateViewLayoutParams()
    }

    /**
     * Every thread helper below forwards directly to ThreadCoroutineScopeUtils.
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

    /**
     * The listener is what applies the params to the window; the call is posted to the UI thread.
     */
    open fun updateViewLayoutParams() {
        runOnUIThread { mListener?.onViewUpdateLayout(this, windowLayoutParams) }
    }

    /**
     * Returns the same instance that drags mutate, not a snapshot.
     */
    fun viewWindowLayoutParams() = windowLayoutParams

    open fun viewWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun viewHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun viewGravity(): Int = Gravity.START or Gravity.TOP

    open fun isSupportMove(): Boolean = true

    open fun isSupportAutoEdge(): Boolean = true

    open fun startShowAnim() {
    }

    open fun startEdgeAnim(edge: FloatViewEdge) {
    }

    abstract fun name(): String

    abstract fun initView()

    abstract fun initData()
}
