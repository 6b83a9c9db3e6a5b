/*
 * Models a stored user login: credentials, a token, the method's string code, the creation time in
 * epoch milliseconds and an auto-login flag. The method defaults to AccountPass.desc.
 */
package com.plugin.orm.models

data class OrmUser(
    val id: Long = 0L,
    var username: String = "",
    var password: String = "",
    var token: String = "",
    var method: String = LoginMethod.AccountPass.desc,
    var date: Long = System.currentTimeMillis(),
    var isAutoLogin: Boolean = true
) {
    /**
     * Each check compares the raw string with one enum code, so an unmatched value makes all four
     * false.
     */
    fun isAccountPassLogin(): Boolean = method == LoginMethod.AccountPass.desc
    fun isAliYunLogin(): Boolean = method == LoginMethod.AliYun.desc
    fun isMobileLogin(): Boolean = method == LoginMethod.Mobile.desc

    fun isWeChatLogin(): Boolean = method == LoginMethod.WeChat.desc
    override fun toString(): String {
        return "OrmUser(id=$id, username='$username', password='$password', token='$token', method='$method', date=$date, isAutoLogin=$isAutoLogin)"
    }
}
