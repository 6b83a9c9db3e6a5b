/*
 * Immutable event that pairs a UIEventCode with an optional message, empty by default; toString
 * puts the message in single quotes.
 */
package com.plugin.ui.models.event

data class UIEvent(val code: UIEventCode, val message: String = "") {

    override fun toString(): String {
        return "UIEvent(code=$code, message='$message')"
    }
}
