/*
 * Collects role and server details for a game event and validates them before producing an
 * ImplReportParams. The type and uid are fixed at construction, while the optional fields start
 * empty and are filled through chained setters that return the same builder. build() first checks
 * that the type is one of the five game events and that uid is not blank. It then checks that the
 * fields the chosen type needs are present, throwing IllegalArgumentException at the first
 * failure.
 */
package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * 游戏信息上报构建器
 * 用于上报创建角色、角色升级、选服、进入服务器等游戏相关事件
 */
class BuilderReportGameInfo(
    private val type: ImplReportType,
    private val uid: String
) {
    /**
     * Empty defaults mean any field a type requires must be set explicitly, or build() rejects it.
     */
    private var roleId: String = ""
    private var roleName: String = ""
    private var roleLevel: String = ""
    private var serverId: String = ""
    private var serverName: String = ""

    fun setRoleId(roleId: String): BuilderReportGameInfo {
        this.roleId = roleId
        return this
    }

    fun setRoleName(roleName: String): BuilderReportGameInfo {
        this.roleName = roleName
        return this
    }

    fun setRoleLevel(roleLevel: String): BuilderReportGameInfo {
        this.roleLevel = roleLevel
        return this
    }

    fun setServerId(serverId: String): BuilderReportGameInfo {
        this.serverId = serverId
        return this
    }

    fun setServerName(serverName: String): BuilderReportGameInfo {
        this.serverName = serverName
        return this
    }

    fun build(): ImplReportParams {
        val allowedTypes = setOf(
            ImplReportType.CreateRole,
            ImplReportType.RoleLevelUp,
            ImplReportType.SelectServer,
            ImplReportType.EnterGame,
            ImplReportType.ExitGame
        )
        // Checked first, so a wrong type is reported even when uid is also blank.
        if (type !in allowedTypes) {
            throw IllegalArgumentException("事件类型必须为 CreateRole、RoleLevelUp、SelectServer、EnterGame 或 ExitGame")
        }

        // isBlank treats whitespace-only values such as " " as missing, here and in the per-type
        // checks below.
        if (uid.isBlank()) {
            throw IllegalArgumentException("用户Id不能为空")
        }
        // Per-type rules: for example, RoleLevelUp with roleId "1001" and roleLevel "5" but no
        // serverId fails at the serverId check, while EnterGame and ExitGame fall to else and need
        // only uid.
        when (type) {
            ImplReportType.CreateRole -> {
                if (roleId.isBlank()) {
                    throw IllegalArgumentException("角色创建时，roleId 不能为空")
                }
                if (roleName.isBlank()) {
                    throw IllegalArgumentException("角色创建时，roleName 不能为空")
                }
            }
            ImplReportType.RoleLevelUp -> {
                if (roleId.isBlank()) {
                    throw IllegalArgumentException("角色升级时，roleId 不能为空")
                }
                if (roleLevel.isBlank()) {
                    throw IllegalArgumentException("角色等级不能为空")
                }
                if (serverId.isBlank()) {
                    throw IllegalArgumentException("服务器Id 不能为空")
                }
            }
            ImplReportType.SelectServer -> {
                if (serverId.isBlank()) {
                    throw IllegalArgumentException("服务器Id 不能为空")
                }
                if (serverName.isBlank()) {
                    throw IllegalArgumentException("服务器名称不能为空")
                }
            }
            else -> {}
        }

        // build() changes no builder state, so it can be called again after more setters.
        return ImplReportParams(
            type = type,
            uid = uid,
            roleId = roleId,
            roleName = roleName,
            roleLevel = roleLevel,
            serverId = serverId,
            serverName = serverName
        )
    }
}
