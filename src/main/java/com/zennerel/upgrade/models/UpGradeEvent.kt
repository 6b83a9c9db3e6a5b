/*
 * Carries an upgrade event code with an optional message, which toString shows quoted.
 */
package com.zennerel.upgrade.models

data class UpGradeEvent(val code: UpGradeEventCode, private val message: String = "") {
    override fun toString(): String {
        return "UpGradeEvent(code=$code, message='$message')"
    }
}
