/*
 * Carries the sub-channel id for setup and fetches androidId and oaId values from MobileController
 * on each call.
 */
package com.welmefen.sdk.models.params

import com.plugin.mobile.controllers.MobileController

data class ImplInitParams(
    val subChannelId : String
) {
    fun loadAndroidId() = MobileController.loadAndroidId()
    fun loadOaId() = MobileController.loadOaId()

    /**
     * Calls both loaders on every invocation; equals and hashCode still use only subChannelId.
     */
    override fun toString(): String {
        return "ImplInitParams(" +
                "subChannelId='$subChannelId', " +
                "oaId='${loadOaId()}', " +
                "androidId='${loadAndroidId()}'" +
                ")"
    }
}
