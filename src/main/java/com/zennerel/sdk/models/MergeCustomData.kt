package com.zennerel.sdk.models

/**
 * Custom event of the deprecated API; see [com.zennerel.sdk.models.outside.MergeCustomData].
 */
data class MergeCustomData(
    @JvmField var eventId: String,
    @JvmField var eventName: String,
    @JvmField var eventContent: String,
    @JvmField var eventSource: String,
    @JvmField var eventPurpose: String,
    @JvmField var serverId: String,
    @JvmField var serverName: String,
    @JvmField var roleId: String,
    @JvmField var roleName: String,
    @JvmField var roleLevel: String,
    @JvmField var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    @JvmField var roleBatterPower: String = "0",
    @JvmField var roleLegion: String = "军团"
)
