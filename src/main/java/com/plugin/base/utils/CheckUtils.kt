/*
 * Stateless format checks: passwords and user names, 11-digit phone numbers, ID-card numbers,
 * Chinese names and characters, APK links, whitespace and digit strings. Most functions trim their
 * input first and then match a regex. Some regexes are compiled once in fields, and others are
 * built on every call.
 */
package com.plugin.base.utils

import java.util.regex.Pattern

object CheckUtils {
    // APK 地址正则
    private const val APK_PATTERN = ".*\\.apk(\\?.*)?\$"
    /**
     * Matches text ending in .apk, optionally followed by a query. "a/b.APK?x=1" matches because
     * of case-insensitivity, while "b.apk#top" and "b.apks" do not.
     */
    private val apkPatternRegex = Pattern.compile(APK_PATTERN, Pattern.CASE_INSENSITIVE)
    /**
     * Accepts 15 digits, or 17 digits followed by a digit or X (x too, since case is ignored).
     * Only length and characters are checked.
     */
    private val ID_CARD_REGEX = Regex("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)", RegexOption.IGNORE_CASE)

    @JvmStatic
    fun checkPasswordFormat(password: String?, min: Int=6, max: Int=12): Boolean {
        if (password == null) {
            return false
        }
        // The length bounds are checked before the regex, which repeats them and allows ASCII
        // letters and digits only. With the defaults, " abc123 " trims to six characters and
        // passes.
        val pw = password.trim()
        if (pw.length < min || pw.length > max) {
            return false
        }
        val regex = "^[a-zA-Z0-9]{" + min + "," + max + "}$"
        return Pattern.matches(regex, pw)
    }

    @JvmStatic
    fun checkPhoneFormat(phoneNum: String): Boolean {
        val phone = phoneNum.trim()
        // After trimming, the number must be exactly 11 characters: three leading digits that fit
        // one of the listed prefix groups, then eight digits.
        if (phone.length != 11) {
            return false
        }
        val regex =
            "^((13[0-9])|(14[5-9])|(15[0-3,5-9])|(16[2,5-7])|(17[0-8])|(18[0-9])|(19[0-9]))\\d{8}$"
        return phone.matches(regex.toRegex())
    }

    @JvmStatic
    fun checkUserNameFormat(username: String?, min: Int=6, max: Int=12): Boolean {
        // Same rule as checkPasswordFormat: the trimmed name must be min to max ASCII letters and
        // digits.
        if (username == null) {
            return false
        }
        val name = username.trim()
        if (name.length < min || name.length > max) {
            return false
        }
        val regex = "^[a-zA-Z0-9]{" + min + "," + max + "}$"
        return Pattern.matches(regex, name)
    }

    @JvmStatic
    fun chineseInString(content: String): Boolean {
        // isChineseChar also accepts CJK punctuation and fullwidth forms, so a string whose only
        // such character is "，" or a fullwidth letter still returns true.
        for (i in content.indices) {
            val charAt = content[i]
            if (isChineseChar(charAt)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isApkLink(url: String):Boolean {
        if (url.isBlank()){
            return false;
        }
        return apkPatternRegex.matcher(url).matches();
    }

    // 判断id是否是正确的身份证号码
    @JvmStatic
    fun isLegalId(id: String): Boolean {
        return ID_CARD_REGEX.matches(id.trim())
    }

    // 判断name是否符合中文姓名规范
    @JvmStatic
    fun isLegalName(name: String): Boolean {
        // With either accepted middle dot, exactly one dot must sit between two runs of ideographs
        // in U+4E00..U+9FA5. "阿卜·杜拉" passes, while "·杜拉" and names with two dots fail. Without a
        // dot, the whole name must be such ideographs.
        val trimmedName = name.trim();
        val regex: Regex
        if (trimmedName.contains("·") || trimmedName.contains("•")) {
            regex = Regex("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")
            return regex.matches(trimmedName)
        } else {
            regex = Regex("^[\\u4e00-\\u9fa5]+$")
            return regex.matches(trimmedName)
        }
    }

    @JvmStatic
    fun isNumeric(str: String): Boolean {
        // Accepts ASCII digits only, with at least one; an empty string returns false.
        val pattern = Pattern.compile("^[0-9]+$")
        return pattern.matcher(str).matches()
    }

    @JvmStatic
    fun spaceInString(input: String): Boolean {
        // isWhitespace also counts tabs, line breaks and other Unicode space characters.
        for (i in 0..<input.length) {
            if (input[i].isWhitespace()) {
                return true
            }
        }
        return false
    }

    fun isChineseChar(c: Char): Boolean {
        val unicodeBlock = Character.UnicodeBlock.of(c)
        return unicodeBlock === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock === Character.UnicodeBlock.GENERAL_PUNCTUATION
    }
}
