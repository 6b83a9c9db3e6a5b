/*
 * Holds the player's login account: user id, name, token and url are required, while extension
 * defaults to empty, channelId to 2 and subChannel to "0".
 */
package com.cynovia.merge.models

/**
 * 游戏当前在线玩家--登录账号参数
 */
data class GameUserAccount(
    // 用户ID
    var userId: String,
    var userName: String,

    // token
    var token: String,
    var url: String,
    // 预留扩展字段
    var extension: String = "",

    // 渠道ID
    var channelId: Int = 2,
    var subChannel: String = "0",
){
    override fun toString(): String {
        return "GameUserAccount(userId='$userId', userName='$userName', token='$token', url='$url', extension='$extension', channelId=$channelId, subChannel='$subChannel')"
    }
}
