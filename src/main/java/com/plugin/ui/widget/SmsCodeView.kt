/*
 * Turns an EditText into a fixed-length code entry that paints its own slots: an underline per
 * slot, an optional border, each digit or a mask character, and a pulsing cursor. The EditText
 * still owns the text and keyboard input, and onDraw only reads the text's length and characters.
 * Attributes are looked up by name through ResourceHelper at construction. The text watcher
 * reports a full code to onCodeCompleteListener, and showError tints everything in errorColor
 * until the text next changes.
 */
package com.plugin.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.plugin.base.utils.ResourceHelper

class SmsCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Package in which ResourceHelper looks up the SmsCodeView styleable array and its attribute
     * ids by name.
     */
    private var packageName = "com.plugin.common"
    // 自定义属性
    private var numberOfDigits = 4
    private var underlineColor = Color.LTGRAY
    private var selectedUnderlineColor = Color.BLUE
    private var defaultUnderlineColor = Color.GRAY
    private var borderWidth = 2f
    private var borderColor = Color.BLACK
    private var errorColor = Color.RED
    private var cursorColor = Color.BLACK  // 光标颜色
    private var underlineLengthRatio = 0.8f // 底线长度比例
    private var digitTextColor = Color.BLACK // 数字颜色
    private var passwordChar = "*" // 密码替换字符
    // 画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    // 光标动画
    private var cursorAlpha = 255
    /**
     * Moves alpha from 255 to 0 in 500 ms and back again, forever, so the cursor fades out and in
     * once per second; each step stores the alpha and redraws.
     */
    private val cursorAnimator = ValueAnimator.ofInt(255, 0).apply {
        duration = 500
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            cursorAlpha = it.animatedValue as Int
            invalidate()
        }
    }

    // 边框显示
    private var showBorder = false

    // 回调接口
    var onCodeCompleteListener: ((String) -> Unit)? = null

    // 错误状态
    private var isError = false

    // 密码模式标志
    private var passwordMode = false

    // 完成后是否清空
    private var clearOnComplete = false

    init {
        // 禁用系统默认样式
        setBackgroundColor(Color.TRANSPARENT)
        // Numeric input only. The built-in cursor is hidden because onDraw paints its own, and the
        // length filter uses the default of 4 until attributes are read.
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(numberOfDigits))
        isCursorVisible = false

        attrs?.let {
            // If the array can't be resolved, the whole block is skipped and every default above
            // stays.
            val styleableArray =
                ResourceHelper.loadStyleableIntArray(packageName, "SmsCodeView") ?: return@let
            val typedArray = context.obtainStyledAttributes(it, styleableArray, 0, 0)

            // 读取自定义属性
            numberOfDigits = typedArray.getInt(
                getStyleableId("numberOfDigits"),
                4
            )
            underlineColor = typedArray.getColor(
                getStyleableId("underlineColor"),
                Color.LTGRAY
            )
            selectedUnderlineColor = typedArray.getColor(
                getStyleableId("selectedUnderlineColor"),
                Color.BLUE
            )
            defaultUnderlineColor = typedArray.getColor(
                getStyleableId("defaultUnderlineColor"),
                Color.GRAY
            )
            showBorder = typedArray.getBoolean(
                getStyleableId("showBorder"),
                false
            )
            borderWidth = typedArray.getDimension(
                getStyleableId("borderWidth"),
                2f
            )
            borderColor = typedArray.getColor(
                getStyleableId("borderColor"),
                Color.BLACK
            )
            errorColor = typedArray.getColor(
                getStyleableId("errorColor"),
                Color.RED
            )
            cursorColor = typedArray.getColor(
                getStyleableId("cursorColor"),
                Color.BLACK
            )
            underlineLengthRatio = typedArray.getFloat(
                getStyleableId("underlineLengthRatio"),
                0.8f
            )
            // Defaults to the text colour the EditText already resolved from its style.
            digitTextColor = typedArray.getColor(
                getStyleableId("digitTextColor"),
                currentTextColor
            )
            passwordMode = typedArray.getBoolean(
                getStyleableId("passwordMode"),
                false
            )
            clearOnComplete = typedArray.getBoolean(
                getStyleableId("clearOnComplete"),
                false
            )
            // The filter below is set again because numberOfDigits may now differ from 4.
            typedArray.recycle()
            // 按读取到的位数限制输入长度
            filters = arrayOf(InputFilter.LengthFilter(numberOfDigits))
        }

        // 点击监听
        setOnClickListener {
            // A tap focuses the field and asks the input method to show the soft keyboard.
            requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }

        // 输入完成监听
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears the error state. At full length the whole string goes to the
                // listener, and with clearOnComplete the text is emptied 300 ms later; that rerun
                // of this watcher sees length 0, so the listener is not called again.
                isError = false
                if (s?.length == numberOfDigits) {
                    onCodeCompleteListener?.invoke(s.toString())
                    if (clearOnComplete) {
                        postDelayed({ text?.clear() }, 300)
                    }
                }
                invalidate()
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts only if not already running; detaching cancels it, so a re-attached view starts
        // it again.
        if (!cursorAnimator.isStarted) {
            cursorAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled first so no further update invalidates a detached view.
        cursorAnimator.cancel()
        super.onDetachedFromWindow()
    }

    private fun getStyleableId(id: String): Int {
        // Yields the attribute's index within the SmsCodeView styleable, which is what the
        // TypedArray getters take.
        return ResourceHelper.loadStyleableFieldId(
            packageName,
            "SmsCodeView",
            id
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Width is split evenly. With 400 px and 4 digits each slot is 100 px, and a 0.8 ratio
        // gives 80 px underlines, centred from 10 to 90 in slot 0 and from 110 to 190 in slot 1.
        val itemWidth = width.toFloat() / numberOfDigits
        val itemHeight = height.toFloat()
        // 计算底线长度
        val underlineWidth = itemWidth * underlineLengthRatio

        // 绘制每个数字格子
        for (i in 0 until numberOfDigits) {
            val startX = i * itemWidth
            val endX = startX + itemWidth

            // 计算底线绘制范围（居中显示）
            val underlineStartX = startX + itemWidth / 2 - underlineWidth / 2
            val underlineEndX = underlineStartX + underlineWidth

            // 绘制底线（当前输入位置使用特殊颜色）
            val isCurrentPosition = i == (text?.length ?: 0)
            paint.color = when {
                isError -> errorColor
                isCurrentPosition -> selectedUnderlineColor
                else -> defaultUnderlineColor
            }
            // Reset on each slot because the border below leaves borderWidth on the shared paint.
            paint.strokeWidth = 3f
            // The underline sits 10 px above the bottom edge.
            canvas.drawLine(
                underlineStartX,
                itemHeight - 10,
                underlineEndX,
                itemHeight - 10,
                paint
            )

            // 如果需要边框
            if (showBorder) {
                paint.color = when {
                    isError -> errorColor
                    else -> borderColor
                }
                paint.strokeWidth = borderWidth
                // STROKE outlines the rectangle and is switched back to FILL before text is drawn.
                paint.style = Paint.Style.STROKE

                // 绘制矩形边框
                rect.set(
                    startX + 10,
                    10f,
                    endX - 10,
                    itemHeight - 10
                )
                // The rectangle is inset 10 px on every side of the slot.
                canvas.drawRect(rect, paint)
            }

            // 绘制数字（当有输入时）
            paint.color = if (isError) errorColor else digitTextColor
            paint.textSize = textSize // 使用当前文本大小
            paint.style = Paint.Style.FILL

            // getOrNull yields null for slots past the end of the text, so empty slots get no
            // character.
            text?.getOrNull(i)?.let { digit ->
                // 如果是密码模式，显示替换字符
                val displayChar = if (passwordMode) passwordChar else digit.toString()

                val textWidth = paint.measureText(displayChar)
                // Centres the glyph horizontally. The baseline is the middle minus half of ascent
                // plus descent, and because ascent is negative this centres the glyph vertically.
                val textX = startX + (itemWidth - textWidth) / 2
                val textY = itemHeight / 2 - (paint.descent() + paint.ascent()) / 2

                canvas.drawText(displayChar, textX, textY, paint)
            }
        }

        // 在当前输入位置绘制闪烁光标
        text?.let {
            val currentLength = it.length
            // Drawn only while slots remain empty, so it disappears once the code is full.
            if (currentLength in 0 until numberOfDigits) {
                // 光标位置（在当前输入格子的中间）
                val cursorX = currentLength * itemWidth + itemWidth / 2
                // Cursor spans a quarter to three quarters of the height.
                val cursorY1 = itemHeight / 4   // 光标顶部
                val cursorY2 = itemHeight * 3 / 4 // 光标底部

                paint.color = cursorColor
                // Alpha set after colour overrides the colour's own alpha; the next colour
                // assignment in onDraw restores full opacity.
                paint.alpha = cursorAlpha
                paint.strokeWidth = 3f

                // 绘制竖线光标
                canvas.drawLine(cursorX, cursorY1, cursorX, cursorY2, paint)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only delegates, so key handling, including deletion, stays the standard EditText
        // behaviour.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 显示错误状态
     */
    fun showError() {
        // Cleared by the text watcher on the next edit, so the error look lasts until the text
        // changes.
        isError = true
        invalidate()
    }
}
