/*
 * Lists the kinds of events that can be reported, ending with an Unknown value.
 */
package com.welmefen.sdk.models.type

enum class ImplReportType {
    /**
     * 激活，注册，登录，登出，留存，下单，创建角色，选择服务器，角色等级提升，进入游戏，退出游戏
     */
    Active,
    Login,
    Register,
    Logout,
    Retention,
    Pay,
    CreateRole,
    RoleLevelUp,

    SelectServer,
    EnterGame,
    ExitGame,

    Unknown
}
