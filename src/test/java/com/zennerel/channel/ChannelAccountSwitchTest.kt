package com.zennerel.channel

import com.cynovia.merge.App
import com.zennerel.sdk.controllers.SdkController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelAccountSwitchTest {

    @Test
    fun anAccountSwitchInTheChannelSdkLeavesTheAccountAndEndsTheGame() {
        // Logging goes on first, since the exit is seen only in the game's log.
        logging()
        loggedInGame()

        sdk.userSwitchesAccount()
        App.idle()

        // the plugin has the SDK change account and tells the game to exit: the SDK's state is reset
        assertEquals("SdkChangeAccount", sdk.hooks.last { it.startsWith("Sdk") })
        assertFalse(SdkController.isInitSuccess())
        assertFalse(SdkController.isLoginSuccess())
        // Exactly one exit is logged for one account switch.
        assertEquals(1, gameLogs("退出游戏").size)
    }
}
