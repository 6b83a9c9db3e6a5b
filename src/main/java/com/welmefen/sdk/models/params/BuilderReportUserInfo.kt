/*
 * Builds an ImplReportParams for account events such as login, register, logout, active and
 * retention, and accepts only those five types. Only Login requires a non-blank uid; the other
 * types build even with an empty uid.
 */
package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * 用户信息上报构建器
 * 用于上报登录、注册、登出等用户相关事件
 */
class BuilderReportUserInfo(
    private val type: ImplReportType,
    private var day: Int = 0
) {
    private var uid: String = ""
    private var username: String = ""

    fun setUid(uid: String): BuilderReportUserInfo {
        this.uid = uid
        return this
    }

    fun setUsername(username: String): BuilderReportUserInfo {
        this.username = username
        return this
    }

    /**
     * Overwrites the constructor's day value, which defaults to 0; build() passes day through
     * without any range check.
     */
    fun setDay(day: Int): BuilderReportUserInfo {
        this.day = day
        return this
    }

    fun build(): ImplReportParams {
        val allowedTypes = setOf(
            ImplReportType.Active,
            ImplReportType.Login,
            ImplReportType.Logout,
            ImplReportType.Register,
            ImplReportType.Retention
        )
        if (type !in allowedTypes) {
            throw IllegalArgumentException("事件类型必须为 Active、Login、Logout、Register 或 Retention")
        }

        // For example, Logout with no uid builds fine, while Login with uid " " throws.
        if (type == ImplReportType.Login && uid.isBlank()) {
            throw IllegalArgumentException("用户Id不能为空")
        }

        return ImplReportParams(
            type = type,
            uid = uid,
            username = username,
            day = day
        )
    }
}
