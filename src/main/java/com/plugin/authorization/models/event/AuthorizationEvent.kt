/*
 * Pairs an AuthorizationCode with an optional message that is empty by default; toString prints
 * the message in quotes.
 */
package com.plugin.authorization.models.event

data class AuthorizationEvent(val code: AuthorizationCode, val message: String = "") {
    override fun toString(): String {
        return "AuthorizationEvent(code=$code, message='$message')"
    }
}
