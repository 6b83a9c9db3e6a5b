/*
 * Keeps the channel and sub-channel ids used by the SDK, payment and sign-in paths. initChannelIds
 * seeds all three from the local channel id in the properties file and the subChannelId meta-data;
 * the update and set methods then override each path separately. Until initChannelIds runs, the
 * three channel ids are 0 and their sub ids fall back to the local default "0".
 */
package com.zennerel.sdk.controllers

import android.app.Activity
import com.plugin.base.utils.MetaDataUtils

internal object ChannelIdController {

    // 默认使用渠道id为 2
    private var _localChannelId: Int = 2
    // 默认使用子渠道id为 0
    private var _localSubChannelId: String = "0"
    private var _sdkChannelId: Int = 0
    private var _sdkSubChannelId: String? = null
    private var _payChannelId: Int = 0
    private var _paySubChannelId: String? = null
    private var _signInChannelId: Int = 0
    private var _signInSubChannelId: String? = null

    val localChannelId: Int
        get() = _localChannelId

    val localSubChannelId: String
        get() = _localSubChannelId

    val sdkChannelId: Int
        get() = _sdkChannelId

    /**
     * A null sub id, as before initChannelIds, falls back to the local sub-channel id; the pay and
     * sign-in sub ids behave the same way.
     */
    val sdkSubChannelId: String
        get() = _sdkSubChannelId ?: _localSubChannelId

    val payChannelId: Int
        get() = _payChannelId

    val paySubChannelId: String
        get() = _paySubChannelId ?: _localSubChannelId

    val signInChannelId: Int
        get() = _signInChannelId

    val signInSubChannelId: String
        get() = _signInSubChannelId ?: _localSubChannelId

    fun initChannelIds(activity: Activity) {
        // PropertiesController.loadConfig must run first, or this reads the default 2.
        _localChannelId = PropertiesController.getChannelId()
        // With the key missing, the default 0 becomes the string "0".
        val localSubChannelId = MetaDataUtils.loadMetaData(activity, key = "subChannelId", defaultValue = 0).toString()
        _localSubChannelId = localSubChannelId

        _sdkChannelId = _localChannelId
        _sdkSubChannelId = localSubChannelId

        _payChannelId = _localChannelId
        _paySubChannelId = localSubChannelId

        _signInChannelId = _localChannelId
        _signInSubChannelId = localSubChannelId
    }

    fun updateSdkChannelId(channelId: Int) {
        this._sdkChannelId = channelId
    }

    fun updateSdkSubChannelId(subChannelId: String) {
        this._sdkSubChannelId = subChannelId
    }

    fun updatePayChannelId(channelId: Int) {
        this._payChannelId = channelId
    }

    fun updatePaySubChannelId(subChannelId: String) {
        this._paySubChannelId = subChannelId
    }


    /**
     * With the emergency plugin the signed-in account names its own channel, so its orders go there.
     */
    fun emergencyChannelId(): Int = signInChannelId

    /**
     * Both emergency getters return the sign-in ids, so they follow setSignInChannelId and
     * setSignInSubChannelId.
     */
    fun emergencySubChannelId(): String = signInSubChannelId

    fun setSignInChannelId(channelId: Int) {
        this._signInChannelId = channelId
    }

    fun setSignInSubChannelId(subChannelId: String) {
        this._signInSubChannelId = subChannelId
    }
}
