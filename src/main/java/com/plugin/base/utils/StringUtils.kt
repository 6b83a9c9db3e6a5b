/*
 * Small string helpers: stripping whitespace, spotting percent-escapes and turning HTML into
 * styled text.
 */
package com.plugin.base.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * 字符串工具类
 */
object StringUtils {
    
    /**
     * 去除所有空格，包括字符之间如果出现空字符，由该方法处理
    */
    @JvmStatic
    fun removeAllWhitespace(input: String): String {
        // \s covers space, tab, line feed, carriage return, form feed and vertical tab. Other
        // Unicode spaces remain.
        val r = Regex("\\s+")
        return input.replace(r, "")
    }
    
    /**
     * 判断url是否经过encoded处理
    */
    @JvmStatic
    fun isURLEncoded(message: String): Boolean {
        if (message.contains("%")) {
            // True when some % is followed by two hex digits, so "50%" gives false and "a%2Fb"
            // gives true.
            val s = Regex(".*%[0-9a-fA-F]{2}.*")
            return message.matches(s)
        }
        return false
    }
    
    /**
     * HTML文本转换为[Spanned]
    */
    @JvmStatic
    fun formatHtml(content: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(content)
        }
    }
    
    
}
