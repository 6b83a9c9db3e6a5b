/*
 * Sends role reports from the page bridge and from MergeSdk to the channel SDK. It checks both the
 * event names the channel records and what the game logs back. Each report waits for sdk.roles to
 * grow before the next is sent, so the recorded order matches the order of submission.
 */
package com.zennerel.channel

import com.cynovia.merge.App
import com.zennerel.sdk.MergeSdk
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.type.MergeExtraDataType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelRoleInfoTest {

    /**
     * Battle power is padded with spaces, and the first recorded role shows 3400, so the value is
     * trimmed on the way.
     */
    private val role = """{"roleId":"r7","roleName":"Ayla","roleLevel":"12","roleCreateTime":"1700000000",
        "roleBatterPower":" 3400 ","roleVipLevel":"2","serverId":"s1","serverName":"Dawn","extension":""}"""

    @Test
    fun eachRoleEventReachesTheChannelSdkWithItsCodeAndTheGameHearsBack() {
        logging()
        val game = loggedInGame()

        // the page reports select server, create role, enter game and level up; the game itself its exit
        for (type in 1..4) {
            App.bridge(game).h5Submit("u", type, role)
            App.waitFor("report $type") { sdk.roles.size == type }
        }
        MergeSdk.submitExtraData(MergeUserExtraData(MergeExtraDataType.ExitGame, "s1", "Dawn", "r7", "Ayla"))
        App.waitFor("the exit report") { sdk.roles.size == 5 }

        // Page types 1 to 4 arrive as event names 1, 3, 2 and 4, so types 2 and 3 swap codes. The
        // exit event arrives as 99.
        assertEquals(listOf("1", "3", "2", "4", "99"), sdk.roles.map { it.eventName })
        assertEquals(listOf("s1/Dawn/r7/Ayla/12/3400"), sdk.roles.take(1).map {
            "${it.serverId}/${it.serverName}/${it.roleId}/${it.roleName}/${it.roleLevel}/${it.rolePower}" })
        // Polls until the fifth success line is logged, since the game's log can trail the
        // channel's record.
        App.waitFor("the game's five results") { gameLogs("角色信息上报成功").size == 5 }
        assertEquals(listOf("选择服务器", "创建角色", "进入游戏", "角色升级", "离开游戏"),
            gameLogs("角色信息上报成功").map { it.substringAfter("游戏 ").substringBefore(" 时机") })

        // a role that leaves out level and battle power reaches the channel with their defaults
        App.bridge(game).h5Submit("u", 4, """{"roleId":"r8","roleName":"Bo","serverId":"s1","serverName":"Dawn"}""")
        App.waitFor("the sixth report") { sdk.roles.size == 6 }
        // A role without a level reaches the channel at level 1, and one without battle power at
        // 0.
        assertEquals("r8/1/0", sdk.roles[5].let { "${it.roleId}/${it.roleLevel}/${it.rolePower}" })
    }
}
