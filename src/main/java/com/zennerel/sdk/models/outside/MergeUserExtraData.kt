/*
 * Carries one role report, tagged by its data type, with server and role details as mutable
 * Java-visible fields.
 */
package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.MergeExtraDataType

/**
 * roleCreateTime defaults to the epoch seconds at construction, rounded down, so 1234567 ms gives
 * "1234".
 */
data class MergeUserExtraData (
    @JvmField var dataType: MergeExtraDataType,
    @JvmField var serverId: String,
    @JvmField var serverName: String,
    @JvmField var roleId: String,
    @JvmField var roleName: String,
    @JvmField var roleLevel: String = "1",
    @JvmField var roleCreateTime: String = (System.currentTimeMillis()/1000).toString(),
    @JvmField var roleBatterPower: String = "0",
    @JvmField var roleVipLevel: String = "0",
    @JvmField var roleLegion: String = "无",
    @JvmField var extension: String = ""
)
