/*
 * Pairs a ShellWeChatEventCode with an optional message that defaults to empty.
 */
package com.cynovia.merge.models

class ShellWeChatEvent(
    val code: ShellWeChatEventCode,
    val message: String = "",
) {
    override fun toString(): String {
        return "ShellWeChatEvent(code=$code, message='$message')"
    }
}
