/*
 * Holds a merged-user result that Gson maps to and from JSON, each property tied to a JSON key by
 * its SerializedName annotation.
 */
package com.zennerel.sdk.models.outside

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * JvmField exposes each property to Java as a public field; under a Gson that honours only Expose,
 * extension is written out but never read back, so it keeps its empty default.
 */
data class MergeUserResult(
    @JvmField
    @SerializedName("userID")
    @Expose(serialize = true, deserialize = true)
    var userId: String,

    @JvmField
    @SerializedName("userName")
    var userName: String,

    @JvmField
    @SerializedName("token")
    @Expose(serialize = true, deserialize = true)
    var token: String,

    @JvmField
    @SerializedName("loginTime")
    @Expose(serialize = true, deserialize = true)
    var loginTime: Int = 0,

    @JvmField
    @SerializedName("regTime")
    @Expose(serialize = true, deserialize = true)
    var registerTime: Long = 0,

    @JvmField
    @SerializedName("isReg")
    @Expose(serialize = true, deserialize = true)
    var isRegister: Int = 0,

    @JvmField
    @SerializedName("isNextDayLogin")
    @Expose(serialize = true, deserialize = true)
    var isNextDayLogin: Int = 0,

    @JvmField
    @Expose(serialize = true, deserialize = false)
    var extension: String = "",
) {
    /**
     * Lists every property in declaration order with string values quoted, so userId a prints as
     * userId='a'.
     */
    override fun toString(): String {
        return "MergeUserResult(userId='$userId', userName='$userName', token='$token', loginTime=$loginTime, " +
            "registerTime=$registerTime, isRegister=$isRegister, isNextDayLogin=$isNextDayLogin, extension='$extension')"
    }
}
