package com.cynovia.merge.models

import com.google.gson.annotations.SerializedName

/**
 * 游戏角色信息
 * @param roleId 玩家角色ID
 * @param roleName 玩家角色名称
 * @param roleLevel 玩家角色等级-default 1
 * @param roleCreateTime 玩家角色创建时间-unit seconds-default current
 * @param roleBatterPower 玩家角色战斗力-default 0
 * @param roleVipLevel 玩家角色VIP等级-default 0
 * @param serverId 当前游戏服务器ID
 * @param serverName 当前服务器名称
 * @param extension 预留扩展字段
 */
class GameRoleInfo(
    var dataType: Int = 0,
    @SerializedName("roleId")
    var roleId: String,
    @SerializedName("roleName")
    var roleName: String,
    @SerializedName("roleLevel")
    var roleLevel: String = "1",
    @SerializedName("roleCreateTime")
    var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    @SerializedName("roleBatterPower")
    var roleBatterPower: String = "0",
    @SerializedName("roleVipLevel")
    var roleVipLevel: String = "0",
    @SerializedName("serverId")
    var serverId: String,
    @SerializedName("serverName")
    var serverName: String,
    @SerializedName("extension")
    var extension: String = ""
) {
    /**
     * Gson builds the role through this constructor, so a field the page leaves out keeps its default.
     */
    constructor() : this(roleId = "", roleName = "", serverId = "", serverName = "")

    /**
     * dataType has no SerializedName, so the Kotlin name is used as the JSON key. roleCreateTime
     * defaults to Unix seconds taken once at construction, for example 1700000000123 ms gives
     * "1700000000". Numeric values are kept as strings, so callers pass them already formatted.
     */
    override fun toString(): String {
        return "GameRoleInfo(DataType=$dataType, roleId=$roleId, roleName=$roleName, roleLevel=$roleLevel, roleCreateTime=$roleCreateTime, roleBatterPower=$roleBatterPower, roleVipLevel=$roleVipLevel, serverId=$serverId, serverName=$serverName, extension=$extension)"
    }
}
