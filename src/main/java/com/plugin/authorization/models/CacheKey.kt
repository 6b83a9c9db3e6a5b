/*
 * String keys for cached flags about showing permission and pre-authorization.
 */
package com.plugin.authorization.models

internal object CacheKey {
    const val SHOW_PERMISSION = "ShowChannelPermission"
    const val SHOW_PRE_AUTHORIZATION = "ShowPreAuthorization"
}
