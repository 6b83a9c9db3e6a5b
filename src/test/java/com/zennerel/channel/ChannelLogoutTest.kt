package com.zennerel.channel

import android.net.Uri
import com.cynovia.merge.App
import com.zennerel.sdk.controllers.SdkController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelLogoutTest {

    @Test
    fun logoutEndsTheChannelSessionAndTheLoginScreenLogsANewChannelUserIn() {
        val game = loggedInGame()
        val first = SdkController.currentUserParams!!

        App.bridge(game).h5Logout()
        // the channel SDK logged out, and its answer reached the game, which told the page and showed login again
        assertEquals("javascript:callLogout()", App.waitForScript(game, "callLogout"))
        App.waitForToast("登出成功")
        // login returns the URL of the game page it opened.
        val page = Uri.parse(App.login(game))

        // the login screen asked the channel again, which made a new user: a new merge user opens the game
        assertEquals(listOf("SdkShowLogin", "SdkLogout", "SdkShowLogin"), sdk.hooks.filter { it.startsWith("Sdk") })
        val second = SdkController.currentUserParams!!
        // Both the channel's user and the merge user are new after logging in again.
        assertNotEquals(first.sdkUserId, second.sdkUserId)
        assertNotEquals(first.userId, second.userId)
        assertEquals(second.userId, page.getQueryParameter("uid"))
    }
}
