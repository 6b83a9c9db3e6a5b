/*
 * Describes a logged-in user for Gson, mapping most properties to the JSON keys in the
 * annotations. The @Expose marks take effect only on a Gson built to exclude unannotated fields.
 * With such a Gson, userName and channelId are skipped in both directions, and extension is
 * written but never read back. The numeric fields use the widths shown, so loginTime is an Int
 * while registerTime is a Long.
 */
package com.zennerel.sdk.models.param

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * User Model
 */
data class UserParams(
    /**
     * 用户ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("userID")
    val userId: String,
    /**
     * 用户名称
     */
    var userName: String,
    /**
     * 用户令牌
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("token")
    var token: String,
    /**
     * SDK用户ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("sdkUserID")
    var sdkUserId: String,
    /**
     * SDK用户名称
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("sdkUserName")
    var sdkUserName: String,
    /**
     * 登录时间
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("loginTime")
    var loginTime: Int = 0,
    /**
     * 注册时间
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("regTime")
    var registerTime: Long = 0L,
    /**
     * 是否注册
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("isReg")
    var isRegister: Int = 0,
    /**
     * 是否次日登录
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("isNextDayLogin")
    var isNextDayLogin: Int = 0,

    /**
     * 扩展信息
     */
    @Expose(serialize = true, deserialize = false)
    var extension: String = "",

    var channelId: String = "",

    ) {
    /**
     * Prints every constructor property in declaration order, token included, and quotes the
     * string values; it replaces the generated data class toString.
     */
    override fun toString(): String {
        return "UserParams(" +
            "userId='$userId', " +
            "userName='$userName', " +
            "token='$token', " +
            "sdkUserId='$sdkUserId', " +
            "sdkUserName='$sdkUserName', " +
            "loginTime=$loginTime, " +
            "registerTime=$registerTime, " +
            "isRegister=$isRegister, " +
            "isNextDayLogin=$isNextDayLogin, " +
            "extension='$extension', " +
            "channelId='$channelId')"
    }
}
