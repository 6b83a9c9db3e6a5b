package com.cynovia.merge.models

/**
 * Lists the screens in display order; code that relies on ordinal or declaration order must follow
 * any reordering.
 */
enum class GameRunningState {
    // 灰度界面
    Health,

    // 启动界面
    Splash,

    // 加载界面
    Loading,

    // 登录界面
    Login,

    // 游戏界面
    Game
}
