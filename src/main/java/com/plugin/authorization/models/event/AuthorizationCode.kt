/*
 * Result codes for authorization events, from splash and permission finish to exit.
 */
package com.plugin.authorization.models.event

enum class AuthorizationCode {
    FinishChannelSplash,
    FinishChannelPermission,
    AgreePolicy,
    ExitGame,
    ThinkAbout
}
