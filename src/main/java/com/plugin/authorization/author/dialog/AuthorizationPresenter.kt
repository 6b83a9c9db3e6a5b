/*
 * Drives an authorization dialog by reading an AuthorizationConfig once, then pushing drawables,
 * gravities, colors, text styles and styled content text into the view. initData paints the first
 * screen. callCancel moves through a two-step state held in runningShowType: the first cancel
 * turns the screen into a confirmation, and the second sends an exit event. callSubmit sends an
 * agree event from either screen. Content text passes through parseContent, which unescapes it,
 * formats HTML, substitutes placeholders, colors and highlights it, and turns click tags into
 * spans that open treaties through TreatyController.
 */
package com.plugin.authorization.author.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.ClickableInfo
import com.plugin.authorization.models.config.AuthorizationConfig
import com.plugin.authorization.models.config.DialogGravity
import com.plugin.authorization.models.config.TextStyle
import com.plugin.authorization.models.config.TitleType
import com.plugin.authorization.models.config.TreatyType
import com.plugin.authorization.models.event.AuthorizationCode
import com.plugin.authorization.models.event.AuthorizationEvent
import com.plugin.authorization.utils.Logger
import com.plugin.authorization.widget.PermissionView
import com.plugin.base.utils.AppUtils
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.StringUtils
import com.plugin.ui.base.BasePresenter
import java.util.regex.Pattern

/**
 * 授权对话框 Presenter，负责解析配置、渲染标题/内容/按钮以及协调授权弹窗流程。
 *
 * @param activity 宿主 [Activity]，用于读取资源或启动协议。
 * @param view 关联的 [IAuthorizationContract.View] 实例，负责具体 UI 渲染。
 */
class AuthorizationPresenter constructor(activity: Activity, view: IAuthorizationContract.View) :
    BasePresenter<IAuthorizationContract.View>(activity, view),
    IAuthorizationContract.Presenter {

    /**
     * Lazy, but the section fields below read it while the instance is being built, so loadConfig
     * runs during construction and any exception it throws surfaces from the constructor.
     */
    private val mConfig: AuthorizationConfig by lazy {
        loadConfig()
    }

    /**
     * Each section config is captured once at construction, and the same objects serve initData,
     * callCancel and parseContent.
     */
    private val dialogConfig = mConfig.dialogConfig

    private val titleConfig = mConfig.titleConfig

    private val contentConfig = mConfig.contentConfig

    private val footerConfig = mConfig.footerConfig

    private val buttonConfig = mConfig.buttonConfig

    /**
     * Starts at Author. Only callCancel changes it, and only from Author to Confirm; nothing sets
     * it back.
     */
    private var runningShowType: RunningShowType = RunningShowType.Author

    companion object {
        /**
         * 读取授权配置。
         *
         * @return [AuthorizationConfig] 配置对象。
         */
        fun loadConfig(): AuthorizationConfig {
            // The lazy mConfig calls this once per presenter instance.
            return TreatyController.loadAuthorizationConfig()
        }

        /**
         * 高亮指定文本片段并加粗展示。
         *
         * @param spannable 目标 [SpannableStringBuilder] 对象，需已添加内容。
         * @param content 原始内容字符串，用于定位 [highlight] 的位置。
         * @param highlight 需要高亮的关键字，例如游戏名或公司名称。
         * @param highlightColor 高亮文字颜色，ARGB 格式。
         */
        private fun highlightText(
            spannable: SpannableStringBuilder,
            content: String,
            highlight: String,
            highlightColor: Int
        ) {
            // Occurrences are searched on the plain string content, so content and spannable must
            // hold the same text at the same offsets when this runs. Example: content "AB AB" with
            // highlight "AB" finds starts 0 and 3, giving spans [0,2) and [3,5).
            var startIndex = content.indexOf(highlight)
            while (startIndex >= 0) {
                val end = startIndex + highlight.length
                // Color and bold are two separate spans over the same range. The exclusive flags
                // keep text inserted at either edge unstyled.
                spannable.setSpan(
                    ForegroundColorSpan(highlightColor),
                    startIndex,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Resumes one past the previous start rather than past its end, so overlapping
                // hits are all marked: "aa" in "aaa" matches at 0 and 1.
                startIndex = content.indexOf(highlight, startIndex + 1)
            }
        }
    }

    /**
     * 响应用户点击取消按钮的行为：授权提示阶段切换到二次确认界面，二次确认阶段则通知退出游戏。
     */
    override fun callCancel() {
        // The first cancel never closes the dialog. It rebuilds the screen as a confirmation, and
        // only a cancel from that screen exits.
        when (runningShowType) {
            RunningShowType.Author -> {
                // Switched first, so the next cancel takes the Confirm branch. The rewritten
                // screen uses confirmContent, which is centered only when confirmTextGravity is 1
                // and start-aligned for any other value. The footer is hidden and the cancel
                // button is relabelled with exitText.
                runningShowType = RunningShowType.Confirm
                // Drops the permission views that initData added before the confirmation text is
                // shown.
                mView.removeFrameView()
                // 更新标题
                mView.updateTitle(
                    isShowIcon = false,
                    title = "提示"
                )
                // 更新内容
                mView.updateContent(
                    parseContent(contentConfig.confirmContent),
                    if (contentConfig.confirmTextGravity == 1) Gravity.CENTER else Gravity.START
                )
                // 更新底部部分内容
                mView.updateFooter(false, "")
                // 初始化按钮
                mView.initButton(
                    cancelText = buttonConfig.exitText,
                    cancelDrawable = mActivity.resources.getDrawable(
                        ResourceHelper.loadDrawableId(
                            mActivity,
                            buttonConfig.exitBackground
                        ),
                        mActivity.theme
                    ),
                    submitText = buttonConfig.submitText,
                    submitDrawable = mActivity.resources.getDrawable(
                        ResourceHelper.loadDrawableId(
                            mActivity,
                            buttonConfig.submitBackground
                        ),
                        mActivity.theme
                    )
                )
            }

            // Second cancel: detaches the presenter first, then posts ExitGame.
            RunningShowType.Confirm -> {
                onDetached()
                sendMessage(AuthorizationEvent(AuthorizationCode.ExitGame))
            }
        }
    }

    /**
     * 响应用户点击确认按钮的行为，通知上层同意协议并关闭弹窗。
     */
    override fun callSubmit() {
        // Behaves the same on both screens, so agreeing from the confirmation screen still sends
        // AgreePolicy.
        onDetached()
        sendMessage(AuthorizationEvent(AuthorizationCode.AgreePolicy))
    }

    /**
     * 加载并渲染授权弹窗所需的全部 UI 数据。
     */
    override fun initData() {
        // Builds the screen in order: container, title, content, footer, permission rows, buttons.
        // callCancel later replaces the title, content, footer and buttons through the update
        // methods and a second initButton call.
        mView.initRootContainer(
            mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(mActivity, dialogConfig.background),
                mActivity.theme
            ),
            when (dialogConfig.gravity) {
                // These when expressions over config enums must be exhaustive. Adding an enum
                // value stops compilation until a branch is added here and in the style mappings
                // below.
                DialogGravity.Center -> Gravity.CENTER
                DialogGravity.Bottom -> Gravity.BOTTOM
            },
            dialogConfig.topPadding,
            dialogConfig.bottomPadding,
            dialogConfig.startPadding,
            dialogConfig.endPadding
        )
        // 初始化标题
        mView.initTitle(
            isShowIcon = when (titleConfig.type) {
                // The icon drawable is resolved for both title types; isShowIcon is the only
                // switch passed for it.
                TitleType.ImageText -> true
                TitleType.Text -> false
            },
            iconDrawable = mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(mActivity, titleConfig.icon),
                mActivity.theme
            ),
            iconWidth = titleConfig.iconWidth,
            iconHeight = titleConfig.iconHeight,
            title = titleConfig.title,
            textColor = Color.parseColor(titleConfig.textColor),
            textSize = titleConfig.textSize,
            textStyle = when (titleConfig.textStyle) {
                TextStyle.Normal -> Typeface.NORMAL
                TextStyle.Bold -> Typeface.BOLD
            }
        )
        // 初始化内容
        mView.initContent(
            textSize = contentConfig.textSize,
            builder = parseContent(contentConfig.mainContent),
            textStyle = when (contentConfig.textStyle) {
                // Bold is passed here as a view style, and parseContent also adds a whole-text
                // bold span for the same setting.
                TextStyle.Normal -> Typeface.NORMAL
                TextStyle.Bold -> Typeface.BOLD
            }
        )
        // 初始化底部部分内容
        mView.initFooter(
            isShow = footerConfig.isVisibility,
            textSize = footerConfig.textSize,
            content = footerConfig.content,
            textColor = Color.parseColor(footerConfig.textColor),
            textStyle = when (footerConfig.textStyle) {
                TextStyle.Normal -> Typeface.NORMAL
                TextStyle.Bold -> Typeface.BOLD
            }
        )
        // 添加权限说明
        mConfig.permissionList.forEach { data ->
            mView.addFrameView(PermissionView(mActivity).apply {
                // Adds one PermissionView per entry, in list order; an empty list adds none.
                initData(data)
            })
        }
        // 初始化按钮
        mView.initButton(
            cancelText = buttonConfig.cancelText,
            cancelDrawable = mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(
                    mActivity,
                    buttonConfig.cancelBackground
                ),
                mActivity.theme
            ),
            submitText = buttonConfig.submitText,
            submitDrawable = mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(
                    mActivity,
                    buttonConfig.submitBackground
                ),
                mActivity.theme
            )
        )
    }

    /**
     * Turns a raw config string into styled text in fixed steps. Placeholders are replaced after
     * HTML formatting. Highlight and click offsets are all computed on that final string, and
     * click tags are removed last, after every offset has been found.
     */
    private fun parseContent(content: String): SpannableStringBuilder {
        Logger.debug("sourceContent : $content")
        // 1. 手动处理转义字符（\"、\n、\uXXXX 等）
        val unescapedContent = if (content.contains('\\')) {
            val s = StringBuilder(content.length)
            var i = 0
            val length = content.length
            while (i < length) {
                val ch = content[i]
                // A backslash in the last position has nothing to escape and is copied as is.
                if (ch == '\\' && i + 1 < length) {
                    // n, r and t become control characters, while backslash and quote become
                    // themselves. Any other character after a backslash is kept without the
                    // backslash, so backslash-x yields x.
                    when (val next = content[i + 1]) {
                        'n' -> s.append('\n')
                        'r' -> s.append('\r')
                        't' -> s.append('\t')
                        'u' -> {
                            // 处理 \uXXXX 形式的 Unicode 转义
                            if (i + 5 < length) {
                                // Requires the four hex digits at i+2 to i+5 to exist. For
                                // backslash-u0041 the code is 0x41 and 'A' is appended. A short or
                                // non-hex tail appends the two characters backslash-u, and the
                                // following characters are then copied normally.
                                val hex = content.substring(i + 2, i + 6)
                                val code = hex.toIntOrNull(16)
                                if (code != null) {
                                    s.append(code.toChar())
                                    // With the two increments below, the cursor advances 6 in
                                    // total, past the backslash, the u and the four digits.
                                    i += 4 // 跳过 4 个十六进制字符
                                } else {
                                    s.append("\\u")
                                }
                            } else {
                                s.append("\\u")
                            }
                        }

                        '\\' -> s.append('\\')
                        '"' -> s.append('"')
                        else -> s.append(next)
                    }
                    // Together with the trailing increment, this consumes both the backslash and
                    // the escaped character.
                    i++ // 跳过被转义的字符
                } else {
                    s.append(ch)
                }
                i++
            }
            s.toString()
        } else {
            content
        }
        // 2. 处理 HTML 格式
        val converted = unescapedContent
            .let { StringUtils.formatHtml(it) }
            .toString()
        Logger.debug("resContent : $converted")
        // 3. 替换占位符
        val gameName = AppUtils.getAppName(mActivity)
        val sdkName = MetaDataUtils.loadMetaData(mActivity, key = "SdkName", defaultValue = "PlatFormSdk")
        val company = MetaDataUtils.loadMetaData(mActivity, key = "Company", defaultValue = "Company")
        // The game-name token is replaced together with its surrounding brackets, while the SDK
        // and company tokens have none. All values are inserted after HTML formatting, so they are
        // never parsed as markup.
        val content = converted
            .replace("【#GAMENAME#】", gameName)
            .replace("#SDKNAME#", sdkName)
            .replace("#COMPANY#", company)
        // 4. 设置整体颜色与加粗
        val contentColor = Color.parseColor(contentConfig.textColor)
        // A value prefixed issue_ is resolved through loadColor. Anything else must be a color
        // string that Color.parseColor accepts, such as #FF3366, or it throws
        // IllegalArgumentException.
        val highlightColor = if (contentConfig.highlightColor.startsWith("issue_")) {
            loadColor(contentConfig.highlightColor)
        } else {
            Color.parseColor(contentConfig.highlightColor)
        }
        // Starts from the same string that the highlight and click searches use, so their offsets
        // line up with this builder.
        var spannable = SpannableStringBuilder(content)
        // 设置颜色
        spannable.setSpan(
            ForegroundColorSpan(contentColor),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This bold span covers the whole text; highlighted and clickable ranges get their own
        // bold spans on top.
        if (contentConfig.textStyle == TextStyle.Bold) {
            // 设置加粗
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 5. 高亮游戏名、SDK 名与公司名
        highlightText(spannable, content, gameName, highlightColor)
        highlightText(spannable, content, sdkName, highlightColor)
        highlightText(spannable, content, company, highlightColor)
        // 6. 解析 click 标签，将其替换为可点击文字，并追加点击行为与加粗
        val clickPattern = Pattern.compile(
            "\\{click\\s+([A-Z_]+)\\}(.*?)\\{/click\\}",
            Pattern.DOTALL
        )
        // A tag needs an uppercase-and-underscore key. DOTALL lets the label span line breaks, and
        // the lazy group stops at the first closing tag. Example: in "Read {click
        // USER_TREATY}Terms{/click}." the match starts at 5 and ends at 37.
        val matcher = clickPattern.matcher(content)
        val clickableList = mutableListOf<ClickableInfo>()
        // All matches are collected against the unmodified text before any replacement changes
        // offsets.
        while (matcher.find()) {
            val hrefValue = matcher.group(1)
            val clickableText = matcher.group(2)
            val start = matcher.start()
            val end = matcher.end()

            clickableList.add(
                ClickableInfo(
                    hrefValue = hrefValue,
                    clickableText = clickableText,
                    start = start,
                    end = end
                )
            )
        }
        // 逆序替换，避免影响后续索引
        for (clickableInfo in clickableList.asReversed()) {
            // Replacing from the last match backward keeps every earlier start valid, because only
            // text after it shrinks. In the example, [5,37) becomes "Terms", so the spans below
            // cover [5,10).
            spannable.replace(
                clickableInfo.start,
                clickableInfo.end,
                clickableInfo.clickableText
            )

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Keys without a branch still get the styled, clickable span, but nothing
                    // happens on click.
                    when (clickableInfo.hrefValue) {
                        "USER_PRIVACY" -> {
                            // Every branch passes the same window flag and button background from
                            // mConfig.config; only the TreatyType differs.
                            TreatyController.showTreaty(
                                mActivity,
                                TreatyType.USER_PRIVACY,
                                isWindow = mConfig.config.isShowWindowTreaty,
                                buttonBackground = mConfig.config.treatyButtonBackground
                            )
                        }

                        "DATA_SHARING" -> {
                            TreatyController.showTreaty(
                                mActivity,
                                TreatyType.DATA_SHARING,
                                isWindow = mConfig.config.isShowWindowTreaty,
                                buttonBackground = mConfig.config.treatyButtonBackground
                            )
                        }

                        "USER_TREATY" -> {
                            TreatyController.showTreaty(
                                mActivity,
                                TreatyType.USER_TREATY,
                                isWindow = mConfig.config.isShowWindowTreaty,
                                buttonBackground = mConfig.config.treatyButtonBackground
                            )
                        }

                        "UNION_TREATY" -> {
                            TreatyController.showTreaty(
                                mActivity,
                                TreatyType.UNION_TREATY,
                                isWindow = mConfig.config.isShowWindowTreaty,
                                buttonBackground = mConfig.config.treatyButtonBackground
                            )
                        }

                        "VIRTUAL_CURRENCY" -> {
                            TreatyController.showTreaty(
                                mActivity,
                                TreatyType.VIRTUAL_CURRENCY,
                                isWindow = mConfig.config.isShowWindowTreaty,
                                buttonBackground = mConfig.config.treatyButtonBackground
                            )
                        }

                        "USER_INFO_MANIFEST" -> {
                            TreatyController.showTreaty(
                                mActivity,
                                TreatyType.USER_INFO_MANIFEST,
                                isWindow = mConfig.config.isShowWindowTreaty,
                                buttonBackground = mConfig.config.treatyButtonBackground
                            )
                        }

                        else -> {

                        }
                    }
                }

                // Replaces the default link paint with the highlight color and an underline,
                // regardless of the surrounding contentColor.
                override fun updateDrawState(ds: TextPaint) {
                    ds.apply {
                        color = highlightColor
                        isUnderlineText = true
                    }
                }
            }
            spannable.setSpan(
                clickableSpan,
                clickableInfo.start,
                clickableInfo.start + clickableInfo.clickableText!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Bold is added on top of the click span, over the same label range.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                clickableInfo.start,
                clickableInfo.start + clickableInfo.clickableText!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }
}
