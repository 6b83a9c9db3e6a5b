package com.plugin.authorization.author.dialog

/**
 * 授权弹窗的展示状态，用于切换主提示与二次确认。
 */
enum class RunningShowType {
    /**
     * 初次授权提示阶段。
     */
    Author,

    /**
     * 点击取消后展示的二次确认界面。
     */
    Confirm
}
