/*
 * Carries one role's account, server and character details for a report of the given data type,
 * with every value kept as a string. Optional fields get defaults, and the creation time defaults
 * to epoch seconds taken when the object is built. The numeric string fields are read through
 * parseNumber, which the two typed accessors wrap.
 */
package com.zennerel.sdk.models.param

import com.zennerel.sdk.models.type.MergeExtraDataType

data class RoleInfoParams(
    /**
     * 数据类型
     */
    var dataType: MergeExtraDataType,

    /**
     * 用户id
     */
    var userId: String,

    /**
     * 用户名
     */
    var userName: String,

    /**
     * 用户token
     */
    var userToken: String,

    /**
     * 服务器id
     */
    var serverId: String,

    /**
     * 服务器名
     */
    var serverName: String,

    /**
     * 角色id
     */
    var roleId: String,

    /**
     * 角色名
     */
    var roleName: String,

    /**
     * 角色等级
     */
    var roleLevel: String = "1",

    /**
     * 角色创建时间(单位:秒)
     */
    var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),

    /**
     * 角色战力
     */
    var roleBatterPower: String = "0",

    /**
     * 角色vip等级
     */
    var roleVipLevel: String = "0",

    /**
     * 角色所在公会名称
     */
    var roleLegion: String = "无",

    /**
     * 追加字段
     */
    var extension: String = ""
) {
    /**
     * Unparsable text becomes zero rather than an error. Only String, Int, Long, Float and Double
     * are accepted; any other type throws.
     */
    inline fun <reified T> parseNumber(
        value: String,
        round: Boolean = false
    ): T {
        val s = value.trim()
        return when (T::class) {
            String::class -> s as T
            Int::class -> {
                // Integers parse through Double so that decimal text is accepted: "12.6" gives 12,
                // or 13 with round set, and out-of-range values saturate.
                val d = s.toDoubleOrNull() ?: 0.0
                (if (round) kotlin.math.round(d).toInt() else d.toInt()) as T
            }

            Long::class -> {
                val d = s.toDoubleOrNull() ?: 0.0
                (if (round) kotlin.math.round(d).toLong() else d.toLong()) as T
            }

            Float::class -> (s.toFloatOrNull() ?: 0f) as T
            Double::class -> (s.toDoubleOrNull() ?: 0.0) as T
            else -> throw IllegalArgumentException("Unsupported number type: ${T::class}")
        }
    }

    inline fun <reified T> roleBatterPowerAs(round: Boolean = false): T =
        parseNumber<T>(roleBatterPower, round)

    /**
     * Fractional VIP text is truncated, since no rounding flag is passed.
     */
    inline fun <reified T> roleVipLevelAs(): T =
        parseNumber<T>(roleVipLevel)

    /**
     * Mixes all fourteen properties with the factor 31, matching the properties that data-class
     * equality compares. Because they are mutable vars, changing one while the object sits in a
     * hash set makes it unfindable.
     */
    override fun hashCode(): Int {
        var result = dataType.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + userToken.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + serverName.hashCode()
        result = 31 * result + roleId.hashCode()
        result = 31 * result + roleName.hashCode()
        result = 31 * result + roleLevel.hashCode()
        result = 31 * result + roleCreateTime.hashCode()
        result = 31 * result + roleBatterPower.hashCode()
        result = 31 * result + roleVipLevel.hashCode()
        result = 31 * result + roleLegion.hashCode()
        result = 31 * result + extension.hashCode()
        return result
    }
}
