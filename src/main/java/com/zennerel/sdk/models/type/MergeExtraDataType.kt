/*
 * Lists game progress events, each with a Chinese description.
 */
package com.zennerel.sdk.models.type

enum class MergeExtraDataType(val desc: String) {
    SelectServer("选择区服"),
    CreateRole("创建角色"),
    EnterGame("进入游戏"),
    LevelUp("等级提升"),
    ExitGame("退出游戏");
}
