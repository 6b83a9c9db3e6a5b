/*
 * Builds two custom widgets from Robolectric attribute sets and checks what their XML attributes
 * change. SmsCodeView is set as the activity's content, so its blink animation runs on the main
 * looper, which the test advances by hand with idleFor. AdvancedTextEffectView is measured beside
 * an unstyled twin. The size differences therefore isolate the room taken by stroke and shadow.
 */
package com.plugin.ui

import android.app.Activity
import android.os.Looper
import android.view.View.MeasureSpec
import com.plugin.common.R
import com.plugin.ui.widget.AdvancedTextEffectView
import com.plugin.ui.widget.SmsCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun smsCodeViewTakesItsDigitCountFromXmlAndReportsTheCode() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.numberOfDigits, "6")
            .addAttribute(R.attr.clearOnComplete, "true")
            .build()
        val view = SmsCodeView(activity, attrs).also { activity.setContentView(it) }
        // the cursor blinks: each animation frame redraws the view
        shadowOf(view).clearWasInvalidated()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(shadowOf(view).wasInvalidated())
        val codes = mutableListOf<String>()
        view.onCodeCompleteListener = { codes += it }
        // Four digits are fewer than numberOfDigits, so no completion is reported yet.
        view.setText("1234")
        // Eight digits are given, yet the listener is called once with only the first six. The
        // input is therefore cut to numberOfDigits and completion fires a single time.
        view.setText("12345678")
        assertEquals(listOf("123456"), codes)
        // By the time 300 ms of main-looper time has run, clearOnComplete has emptied the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals("", view.text.toString())
    }

    @Test
    fun advancedTextEffectViewMakesRoomForTheStrokeAndShadowSetInXml() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.fxStrokeEnabled, "true")
            .addAttribute(R.attr.fxStrokeWidth, "6")
            .addAttribute(R.attr.fxShadowEnabled, "true")
            .addAttribute(R.attr.fxShadowDistance, "10")
            .addAttribute(R.attr.fxShadowAngle, "0")
            .addAttribute(R.attr.fxGradientEnabled, "true")
            .addAttribute(R.attr.fxGradientOrientation, "horizontal")
            .build()
        val plain = AdvancedTextEffectView(activity, null)
        val styled = AdvancedTextEffectView(activity, attrs)
        // A size of 0 with UNSPECIFIED lets each view take its natural size, so plain and styled
        // are compared on equal terms.
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (view in listOf(plain, styled)) {
            view.text = "Merge"
            view.measure(unspecified, unspecified)
        }
        // Stroke 6 on each side, shadow 10 to the right: 22 more wide, 12 more high.
        assertEquals(22f, (styled.measuredWidth - plain.measuredWidth).toFloat(), 1f)
        // Both size checks accept a difference within 1 px of the expected value.
        assertEquals(12f, (styled.measuredHeight - plain.measuredHeight).toFloat(), 1f)
        // Nothing is asserted after layout. Drawing the gradient, stroke and shadow into an
        // ARGB_8888 bitmap of the measured size only has to finish without throwing.
        styled.layout(0, 0, styled.measuredWidth, styled.measuredHeight)
        styled.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
            styled.measuredWidth, styled.measuredHeight, android.graphics.Bitmap.Config.ARGB_8888)))
    }
}
