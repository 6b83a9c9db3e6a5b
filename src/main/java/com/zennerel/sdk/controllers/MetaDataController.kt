/*
 * Reads SDK settings from the app's meta-data: the API domain, the header signing key, the
 * shell-game and upgrade-dialog flags, and a set of test flags. loadConfig sets the first four
 * synchronously and the test flags on a thread-pool task, so isRunningTestMode returns its initial
 * false until that task has run. Before loadConfig, or for a missing key, each getter returns the
 * initial value below.
 */
package com.zennerel.sdk.controllers

import android.content.Context
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.MetaDataUtils

internal object MetaDataController {
    private var apiRequestDomain = "gamehub.example"
    private var apiHeaderSignKey = "YOUR_HEADER_SIGN_KEY"
    private var isChannelTest = false
    private var isGameTest = false
    private var isImplTest = false
    private var isIssueTest = false
    private var isMsaTest = false
    private var isCrashTest = false
    private var isMergeTest = false
    private var isAdvertiseTest = false
    private var isTestMode = false
    private var shellGame = false
    /**
     * Defaults to true, so the upgrade dialog is shown unless the meta-data turns it off.
     */
    private var showTipUpGradeDialog = true

    fun loadConfig(context: Context) {
        // Each lookup passes the field's current value as the default, so a missing key keeps what
        // the field already holds.
        apiHeaderSignKey = MetaDataUtils.loadMetaData(context, key = "HeaderAuthSignKey", defaultValue = apiHeaderSignKey)
        apiRequestDomain = MetaDataUtils.loadMetaData(context, key = "MergeDomainName", defaultValue = apiRequestDomain)

        // 壳包游戏
        shellGame = MetaDataUtils.loadMetaData(context, key = "isShellGame", defaultValue = false)

        showTipUpGradeDialog = MetaDataUtils.loadMetaData(context, key = "isShowUpGradeTipDialog", defaultValue = true)

        ThreadPoolController.execute {
            loadTestFlags(context)
        }
    }

    /**
     * Test mode becomes true when any one of the eight flags is set; for example
     * isRunningTestCrash alone is enough.
     */
    private fun loadTestFlags(context: Context) {
        // 是否开启 Channel Test
        isChannelTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestChannel", defaultValue = false)
        // 是否开启 Game Test
        isGameTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestGame", defaultValue = false)
        // 是否开启 Impl Test
        isImplTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestImpl", defaultValue = false)
        // 是否开启 Issue Test
        isIssueTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestIssue", defaultValue = false)
        // 是否开启 Msa Test
        isMsaTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestMsa", defaultValue = false)
        // 是否开启 Crash Test
        isCrashTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestCrash", defaultValue = false)
        // 是否开启 Merge Test
        isMergeTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestMerge", defaultValue = false)
        // 是否开启 Advertise Test
        isAdvertiseTest = MetaDataUtils.loadMetaData(context, key = "isRunningTestAdvertise", defaultValue = false)

        // 设置测试模式
        isTestMode = (isChannelTest || isGameTest || isImplTest || isIssueTest
                || isMsaTest || isCrashTest || isMergeTest || isAdvertiseTest)
    }

    fun getApiRequestDomain(): String {
        return apiRequestDomain
    }

    fun isRunningTestMode(): Boolean {
        return isTestMode
    }

    fun isShellGame() = shellGame

    fun isShowTipUpGradeDialog() = showTipUpGradeDialog

    fun getApiHeaderSignKey(): String {
        return apiHeaderSignKey
    }
}
