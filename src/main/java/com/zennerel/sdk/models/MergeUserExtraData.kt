package com.zennerel.sdk.models

/**
 * Role data report of the deprecated API; see [com.zennerel.sdk.models.outside.MergeUserExtraData].
 */
data class MergeUserExtraData(
    @JvmField var dataType: MergeExtraDataType,
    @JvmField var serverId: String,
    @JvmField var serverName: String,
    @JvmField var roleId: String,
    @JvmField var roleName: String,
    @JvmField var roleLevel: String = "1",
    @JvmField var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    @JvmField var roleBatterPower: String = "0",
    @JvmField var roleVipLevel: String = "0",
    @JvmField var roleLegion: String = "无",
    @JvmField var extension: String = ""
)
