/*
 * Shared string keys naming configuration entries: server domain, header signing key, sub-channel,
 * shell-game flag, per-module test-log switches, the game activity class and the upgrade-dialog
 * flag.
 */
package com.zennerel.sdk.models

object MetaData {
    /**
     * Merge 服务器配置
     */
    const val DOMAIN_NAME = "MergeDomainName"

    /**
     * 请求头签名 key
     */
    const val HEADER_AUTH_SIGN_KEY = "HeaderAuthSignKey"

    /**
     * 子渠道ID
     */
    const val SUB_CHANNEL_ID = "subChannelId"

    /**
     * 是否为壳游戏
     */
    const val IS_SHELL_GAME = "isShellGame"

    /**
     * 各模块部分日志,
     * 分别为 广告、游戏、MSASDK、渠道SDK、Channel包的实现类、Merge SDK 自己、崩溃、问题
     */
    const val IS_RUNNING_TEST_ADVERTISE = "isRunningTestAdvertise"
    /**
     * These switches repeat the isRunningTest plus module-name pattern, one key per module named
     * in the comment above.
     */
    const val IS_RUNNING_TEST_GAME = "isRunningTestGame"
    const val IS_RUNNING_TEST_MSA = "isRunningTestMsa"
    const val IS_RUNNING_TEST_CHANNEL = "isRunningTestChannel"
    const val IS_RUNNING_TEST_IMPL = "isRunningTestImpl"
    const val IS_RUNNING_TEST_MERGE = "isRunningTestMerge"
    const val IS_RUNNING_TEST_CRASH = "isRunningTestCrash"
    const val IS_RUNNING_TEST_ISSUE = "isRunningTestIssue"

    /**
     * 游戏主Activity 类的完整路径
     */
    const val GAME_ACTIVITY = "GAME_ACTIVITY"

    /**
     * 是否显示升级提示对话框
     */
    const val IS_SHOW_UPGRADE_TIP_DIALOG = "isShowUpGradeTipDialog"
}
