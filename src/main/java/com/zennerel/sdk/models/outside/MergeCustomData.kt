package com.zennerel.sdk.models.outside

/**
 *
 *  提供给用户自定义的 参数 数据
 */
data class MergeCustomData constructor(
    /**
     * 埋点事件
     */
    var eventId: String,
    var eventName: String,
    var eventContent: String,
    var eventSource: String,
    var eventPurpose: String,

    /**
     * 选择的服务器信息
     */
    var serverId: String,
    var serverName: String,

    /**
     * 角色信息
     */
    var roleId: String,
    var roleName: String,
    var roleLevel: String,

    /**
     * 自定义角色拓展信息
     */
    var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),  // 默认未传入时间 则传入当前时间
    var roleBatterPower: String = "0",
    var roleLegion: String = "军团",
    var roleVipLevel: String = "0"
)
