/*
 * Checks BaseFloatView's dragging through a minimal subclass added to the activity's window. The
 * listener hands each new layout to the window manager and records the states and edge sticks in
 * order. Each gesture is built as DOWN, any MOVEs, then UP, and then the main looper is idled, so
 * posted layout work runs before the window position is asserted. Positions carry over between
 * gestures, so each later expectation builds on the one before.
 */
package com.plugin.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.interfaces.IFloatViewListener
import com.plugin.ui.models.floatView.FloatViewEdge
import com.plugin.ui.models.floatView.FloatViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FloatViewTest {

    /** A float view as a game or channel hands one in: the base class does the dragging. */
    class Ball(context: Context, listener: IFloatViewListener) : BaseFloatView(context, listener) {
        /**
         * Any loadable layout will do; only the base class's touch handling is under test.
         */
        override fun initLayoutId() = loadLayoutId("layout_ui_toast")
        override fun name() = "ball"
        override fun initView() {}
        override fun initData() {}
    }

    private val edges = mutableListOf<FloatViewEdge>()
    private val states = mutableListOf<FloatViewState>()

    @Test
    fun aDraggedFloatViewSticksToTheNearerEdgeAndATapClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val windowManager = activity.windowManager
        val ball = Ball(activity, object : IFloatViewListener {
            // Applying each new params to the window manager is what moves the view's window, so
            // windowLayoutParams and the window stay in step.
            override fun onViewUpdateLayout(view: BaseFloatView, params: WindowManager.LayoutParams) =
                windowManager.updateViewLayout(view, params)
            override fun onViewStateChange(view: BaseFloatView, state: FloatViewState) { states += state }
            override fun onEdgeStick(view: BaseFloatView, edge: FloatViewEdge) { edges += edge }
        })
        windowManager.addView(ball, ball.windowLayoutParams)
        // Idling lets the view lay out, so ball.width is known before it is used to compute the
        // right edge.
        shadowOf(Looper.getMainLooper()).idle()
        val screenWidth = ScreenUtils.getScreenWidth(activity)

        // Events are timestamped 10 ms apart with no meta state; a two-point gesture is a DOWN
        // followed straight by an UP.
        fun gesture(vararg points: Pair<Float, Float>) {
            points.forEachIndexed { i, (x, y) ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                ball.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, x, y, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        // It ends at three quarters of the screen width, right of centre, so it sticks RIGHT with
        // x = screenWidth - width; the vertical drag of 60 - 10 = 50 leaves y at 50.
        gesture(10f to 10f, 100f to 40f, screenWidth * 0.75f to 60f, screenWidth * 0.75f to 60f)
        assertEquals(listOf(FloatViewEdge.RIGHT), edges)
        assertEquals(screenWidth - ball.width, ball.windowLayoutParams.x)
        assertEquals(50, ball.windowLayoutParams.y)

        // A leftward move of 180 ends left of centre, so the view sticks LEFT at x 0; the extra 20
        // vertical moves y from 50 to 70.
        gesture(300f to 300f, 120f to 320f, 120f to 320f)
        assertEquals(listOf(FloatViewEdge.RIGHT, FloatViewEdge.LEFT), edges)
        assertEquals(0 to 70, ball.windowLayoutParams.x to ball.windowLayoutParams.y)

        // A one-pixel DOWN/UP counts as a tap: it records Click and leaves the position at 0, 70.
        gesture(5f to 5f, 6f to 6f)
        assertEquals(FloatViewState.Click, states.last())
        assertTrue(states.containsAll(listOf(FloatViewState.Show, FloatViewState.Move, FloatViewState.StopMove)))
        assertEquals(0 to 70, ball.windowLayoutParams.x to ball.windowLayoutParams.y)
    }
}
