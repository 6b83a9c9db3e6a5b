/*
 * Draws a single line of text itself in up to four passes: an outer blur glow, an offset shadow, a
 * stroke outline and a fill with an optional linear gradient. The effect settings come from styled
 * attributes resolved by name at runtime, or from the setters. onMeasure derives side margins for
 * these effects and stores them in the extra fields, and onDraw shifts the text origin by them, so
 * drawing relies on a measure pass for the current settings. Setters that change the text's extent
 * call requestLayout as well as invalidate.
 */
package com.plugin.ui.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.plugin.base.utils.ResourceHelper

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.tan

class AdvancedTextEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The package in which ResourceHelper looks up the styleable array and attribute indices by
     * name.
     */
    private val packageName: String = "com.plugin.common"

    private var fxBold = false
    private var fxGradientEnabled = false
    private var fxGradientStartColor: Int = Color.BLACK
    private var fxGradientEndColor: Int = Color.BLACK
    /**
     * 1 means horizontal, 2 diagonal, and any other value vertical, as selected in onDraw.
     */
    private var fxGradientOrientation = 0
    private var fxShadowEnabled = false
    private var fxShadowColor: Int = Color.BLACK
    private var fxShadowDistance = 0f
    /**
     * Degrees with screen y pointing down, so 90 casts the shadow straight below and 0 to the
     * right.
     */
    private var fxShadowAngle = 90f
    private var fxStrokeEnabled = false
    private var fxStrokeColor: Int = Color.BLACK
    private var fxStrokeWidth = 0f
    private var fxGlowEnabled = false
    private var fxGlowColor: Int = Color.BLACK
    /**
     * Clamped to 0..1 wherever it is used and scaled to textSize * 0.12 as the glow radius.
     */
    private var fxGlowIntensity = 0f
    private var fxPenWidth = 0f
    /**
     * Degrees, turned into Paint.textSkewX through tan.
     */
    private var fxTextSkewAngle = 0f
    /**
     * Passed to Paint.letterSpacing, so it is in em units.
     */
    private var fxLetterSpacing = 0f

    /**
     * Reused for every gradient draw instead of allocating a new matrix per frame.
     */
    private val tmpMatrix = Matrix()

    // extra space
    private var extraLeft = 0f
    /**
     * The margins reserved around the text for effects, written by onMeasure and read by onDraw.
     */
    private var extraTop = 0f
    private var extraRight = 0f
    private var extraBottom = 0f

    init {
        // The software layer lets the BlurMaskFilter used for glow render, which hardware drawing
        // does not support.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        readStyledAttributes(context, attrs)
    }

    fun readStyledAttributes(context: Context, attrs: AttributeSet?) {
        // Without attrs, or when the styleable array cannot be resolved, every field keeps its
        // default.
        attrs ?: return
        val styleableIds = ResourceHelper.loadStyleableIntArray(
            packageName,
            "AdvancedTextEffectView"
        ) ?: return
        val ta = context.obtainStyledAttributes(
            attrs, styleableIds
        )

        // Each lookup falls back to the field's current value when the attribute is absent.
        fxBold = ta.getBoolean(getStyleableId(this, "fxBold"), fxBold)

        fxGradientEnabled =
            ta.getBoolean(getStyleableId(this, "fxGradientEnabled"), fxGradientEnabled)

        fxGradientStartColor = ta.getColor(
            getStyleableId(this, "fxGradientStartColor"),
            fxGradientStartColor
        )

        fxGradientEndColor = ta.getColor(
            getStyleableId(this, "fxGradientEndColor"), fxGradientEndColor
        )

        fxGradientOrientation = ta.getInt(
            getStyleableId(this, "fxGradientOrientation"), fxGradientOrientation
        )

        fxShadowEnabled = ta.getBoolean(getStyleableId(this, "fxShadowEnabled"), fxShadowEnabled)
        fxShadowColor = ta.getColor(getStyleableId(this, "fxShadowColor"), fxShadowColor)
        fxShadowDistance = ta.getFloat(getStyleableId(this, "fxShadowDistance"), fxShadowDistance)
        fxShadowAngle = ta.getFloat(getStyleableId(this, "fxShadowAngle"), fxShadowAngle)

        fxStrokeEnabled = ta.getBoolean(getStyleableId(this, "fxStrokeEnabled"), fxStrokeEnabled)
        fxStrokeColor = ta.getColor(getStyleableId(this, "fxStrokeColor"), fxStrokeColor)
        fxStrokeWidth = ta.getFloat(getStyleableId(this, "fxStrokeWidth"), fxStrokeWidth)

        fxGlowEnabled = ta.getBoolean(getStyleableId(this, "fxGlowEnabled"), fxGlowEnabled)
        fxGlowColor = ta.getColor(getStyleableId(this, "fxGlowColor"), fxGlowColor)
        fxGlowIntensity = ta.getFloat(getStyleableId(this, "fxGlowIntensity"), fxGlowIntensity)

        fxPenWidth = ta.getFloat(getStyleableId(this, "fxPenWidth"), fxPenWidth)
        fxTextSkewAngle = ta.getFloat(getStyleableId(this, "fxTextSkewAngle"), fxTextSkewAngle)
        fxLetterSpacing =
            ta.getFloat(getStyleableId(this, "fxLetterSpacing"), fxLetterSpacing)

        // Recycled only on the path where the array was obtained; both early returns happen before
        // obtainStyledAttributes.
        ta.recycle()
    }

    // 设置方法...
    fun setFxBold(bold: Boolean) {
        fxBold = bold; requestLayout(); invalidate()
    }

    fun setGlow(enabled: Boolean, color: Int = fxGlowColor, intensity: Float = fxGlowIntensity) {
        fxGlowEnabled = enabled
        fxGlowColor = color
        // Intensity is stored clamped to 0..1; color and enabled are stored as given.
        fxGlowIntensity = intensity.coerceIn(0f, 1f)
        requestLayout(); invalidate()
    }

    fun setGradient(startColor: Int, endColor: Int, orientation: Int = fxGradientOrientation) {
        fxGradientStartColor = startColor
        fxGradientEndColor = endColor
        fxGradientOrientation = orientation
        // A gradient does not change the text's extent, so only a redraw is requested.
        invalidate()
    }

    fun setGradientEnabled(enabled: Boolean) {
        fxGradientEnabled = enabled
        requestLayout(); invalidate()
    }

    fun setLetterSpacingEm(em: Float) {
        fxLetterSpacing = em; requestLayout(); invalidate()
    }

    fun setPenWidth(widthPx: Float) {
        // Negative widths become 0, which leaves the fill in plain FILL style.
        fxPenWidth = widthPx.coerceAtLeast(0f); requestLayout(); invalidate()
    }

    fun setShadow(
        enabled: Boolean,
        color: Int = fxShadowColor,
        distance: Float = fxShadowDistance,
        angle: Float = fxShadowAngle
    ) {
        fxShadowEnabled = enabled
        fxShadowColor = color
        // A distance of 0 or less turns the shadow off in both measure and draw, because both
        // check for > 0.
        fxShadowDistance = distance
        fxShadowAngle = angle
        requestLayout(); invalidate()
    }

    fun setStroke(enabled: Boolean, color: Int = fxStrokeColor, widthPx: Float = fxStrokeWidth) {
        fxStrokeEnabled = enabled
        fxStrokeColor = color
        fxStrokeWidth = widthPx
        requestLayout(); invalidate()
    }

    fun setTextSkewAngle(angleDeg: Float) {
        fxTextSkewAngle = angleDeg; requestLayout(); invalidate()
    }

    fun createEffectPaint(): TextPaint {
        return TextPaint(paint).apply {
            isFakeBoldText = fxBold
            textScaleX = 1f
            // For example, 45 degrees gives a skew factor of 1.0, and 0 gives 0, which leaves
            // glyphs upright.
            textSkewX = tan(Math.toRadians(fxTextSkewAngle.toDouble())).toFloat()
            letterSpacing = fxLetterSpacing
            // A positive pen width thickens the glyphs by also stroking them in the fill colour.
            style = if (fxPenWidth > 0f) Paint.Style.FILL_AND_STROKE else Paint.Style.FILL
            strokeWidth = fxPenWidth
            shader = null
            maskFilter = null
        }
    }

    /**
     * Returns the text's width and line height, plus the left, top, right and bottom margins
     * needed by stroke, shadow and glow.
     */
    fun computeTextBounds(textStr: String): Pair<SizeF, RectF> {
        val p = createEffectPaint()
        val fm = p.fontMetrics
        val w = p.measureText(textStr)
        val baseH = fm.descent - fm.ascent
        // 描边/画笔宽度向四周扩展
        val strokeHalf = max(fxStrokeWidth, fxPenWidth).coerceAtLeast(0f)

        var l = strokeHalf
        var t = strokeHalf
        var r = strokeHalf
        var b = strokeHalf

        // 阴影偏移
        if (fxShadowEnabled && fxShadowDistance > 0f) {
            val rad = Math.toRadians(fxShadowAngle.toDouble())
            // For example, a distance of 10 at 180 degrees gives dx = -10, which adds 10 on the
            // left, and a dy near 0.
            val dx = (fxShadowDistance * cos(rad)).toFloat()
            val dy = (fxShadowDistance * sin(rad)).toFloat()

            // 按偏移方向扩展
            if (dx > 0f) r += dx else l += abs(dx)
            if (dy > 0f) b += dy else t += abs(dy)
        }

        // 发光扩展
        if (fxGlowEnabled && fxGlowIntensity > 0f) {
            // Matches the blur radius used in onDraw; with textSize 40 and intensity 0.5 the
            // spread is 2.4 on each side.
            val glowSpread = textSize * (fxGlowIntensity.coerceIn(0f, 1f) * 0.12f)
            l += glowSpread
            t += glowSpread
            r += glowSpread
            b += glowSpread
        }

        // One extra pixel is added to every margin.
        return Pair(SizeF(w, baseH), RectF(l + 1f, t + 1f, r + 1f, b + 1f))
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val s = text?.toString().orEmpty()
        // The TextView measure runs first so its layout and baseline exist; for empty text its
        // result stands and the margins are cleared.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (s.isEmpty()) {
            extraLeft = 0f
            extraTop = 0f
            extraRight = 0f
            extraBottom = 0f
            return
        }
        val p = computeTextBounds(s)
        val sz = p.first
        val bounds = p.second

        extraLeft = bounds.left
        extraTop = bounds.top
        extraRight = bounds.right
        extraBottom = bounds.bottom

        // For example, width 100 with margins of 3 and 13 gives a content width of 116 before
        // padding.
        val measuredW = sz.w + extraLeft + extraRight
        val measuredH = sz.h + extraTop + extraBottom

        // Rounded up so fractional margins never clip, then resolveSize fits the result to the
        // parent's measure spec.
        val desiredW = ceil((measuredW + paddingLeft + paddingRight).toDouble()).toInt()
        val desiredH = ceil((measuredH + paddingTop + paddingBottom).toDouble()).toInt()
        setMeasuredDimension(
            resolveSize(desiredW, widthMeasureSpec), resolveSize(desiredH, heightMeasureSpec)
        )
    }

    /**
     * super.onDraw is not called, so the text appears only through these passes. The drawing order
     * glow, shadow, stroke, fill keeps the fill on top.
     */
    public override fun onDraw(canvas: Canvas) {
        val s = text?.toString().orEmpty()
        if (s.isEmpty()) return

        val baseX = paddingLeft + extraLeft
        // TextView's baseline is moved down by the top margin from measurement, so glow, stroke and
        // shadow above the text stay inside the view.
        val baseY = baseline.toFloat() + extraTop

        // Glow
        if (fxGlowEnabled && fxGlowIntensity > 0f) {
            // The same radius formula as the glow spread in computeTextBounds, so the glow stays
            // inside the reserved margin.
            val radius = textSize * (fxGlowIntensity.coerceIn(0f, 1f) * 0.12f)
            val p = createViewPaint(this@AdvancedTextEffectView).apply {
                color = fxGlowColor
                shader = null
                style = Paint.Style.FILL
                // OUTER blur paints only outside the glyph shapes, leaving their interior for the
                // later passes.
                maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER)
            }
            canvas.drawText(s, baseX, baseY, p)
        }

        // Shadow
        if (fxShadowEnabled && fxShadowDistance > 0f) {
            val rad = Math.toRadians(fxShadowAngle.toDouble())
            val dx = (fxShadowDistance * cos(rad)).toFloat()
            val dy = (fxShadowDistance * sin(rad)).toFloat()
            val p = createViewPaint(this@AdvancedTextEffectView).apply {
                color = fxShadowColor
                shader = null
                style = Paint.Style.FILL
            }
            // Offset by the same dx and dy that computeTextBounds reserved room for.
            canvas.drawText(s, baseX + dx, baseY + dy, p)
        }

        // Stroke
        if (fxStrokeEnabled && fxStrokeWidth > 0f) {
            val p = createViewPaint(this@AdvancedTextEffectView).apply {
                color = fxStrokeColor
                shader = null
                style = Paint.Style.STROKE
                strokeWidth = fxStrokeWidth
                strokeJoin = Paint.Join.ROUND
                strokeMiter = 10f
            }
            canvas.drawText(s, baseX, baseY, p)
        }

        // Fill (gradient)
        val fill =
            createViewPaint(this@AdvancedTextEffectView).apply {
                style = if (fxPenWidth > 0f) Paint.Style.FILL_AND_STROKE else Paint.Style.FILL
                strokeWidth = fxPenWidth
            }

        // Used only for font metrics and width, which match the fill because both paints share
        // bold, skew and spacing.
        val p = createEffectPaint()
        val fm = p.fontMetrics
        val textW = p.measureText(s)
        val textH = fm.descent - fm.ascent
        // The top of the ascent, where the gradient starts vertically.
        val gradientTopY = baseY + fm.ascent

        if (fxGradientEnabled) {
            val c0 = fxGradientStartColor
            val c1 = fxGradientEndColor
            // Coordinates are relative to the text box, then translated to it. A horizontal
            // gradient runs from baseX to baseX + textW and is clamped beyond.
            val (x0, y0, x1, y1) = when (fxGradientOrientation) {
                1 -> floatArrayOf(0f, 0f, textW, 0f) // horizontal
                2 -> floatArrayOf(0f, 0f, textW, textH) // diagonal
                else -> floatArrayOf(0f, 0f, 0f, textH) // vertical
            }
            val shader = LinearGradient(
                x0, y0, x1, y1, intArrayOf(c0, c1), null, Shader.TileMode.CLAMP
            )
            tmpMatrix.reset()
            tmpMatrix.postTranslate(baseX, gradientTopY)
            shader.setLocalMatrix(tmpMatrix)
            fill.shader = shader
        } else {
            fill.shader = null
            // A current text colour of 0 (fully transparent) falls back to the gradient start
            // colour.
            fill.color = if (currentTextColor != 0) currentTextColor else fxGradientStartColor
        }
        canvas.drawText(s, baseX, baseY, fill)

    }

    private companion object {
        /**
         * Looks up the attribute's index in the runtime-resolved styleable array by its name.
         */
        fun getStyleableId(target: AdvancedTextEffectView, name: String): Int {
            return ResourceHelper.loadStyleableFieldId(
                target.packageName, "AdvancedTextEffectView", name
            )
        }

        /**
         * Copies the view's paint with only bold, skew and letter spacing applied. Callers set the
         * colour, style, shader and mask filter themselves.
         */
        fun createViewPaint(target: AdvancedTextEffectView): TextPaint {
            return TextPaint(target.paint).apply {
                isFakeBoldText = target.fxBold
                textScaleX = 1f
                textSkewX = tan(Math.toRadians(target.fxTextSkewAngle.toDouble())).toFloat()
                letterSpacing = target.fxLetterSpacing
            }
        }
    }

}
