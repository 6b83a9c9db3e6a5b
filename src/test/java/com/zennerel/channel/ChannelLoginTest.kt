package com.zennerel.channel

import android.net.Uri
import com.cynovia.merge.App
import com.zennerel.sdk.controllers.SdkController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelLoginTest {

    @Test
    fun initReachesOnInitAndTheChannelLoginIsVerifiedByTheMergeServerBeforeTheGameOpens() {
        val game = loggedInGame()

        // init reached onInit (the loading screen gave way to login), which asked the channel SDK to log in
        assertEquals(listOf("init", "SdkShowLogin"), sdk.hooks.filter { it == "init" || it.startsWith("Sdk") })
        // the channel's user went through the merge server's verify, whose user id and token open the game
        val user = SdkController.currentUserParams!!
        // sdkUserId is the channel's user. userId and token are the ones the merge server handed
        // back.
        assertTrue(user.sdkUserId.startsWith("bst"))
        val page = Uri.parse(shadowOf(App.web(game)).lastLoadedUrl)
        assertEquals("game.gamehub.test", page.host)
        assertEquals(user.userId, page.getQueryParameter("uid"))
        assertEquals(user.token, page.getQueryParameter("token"))
        App.waitForToast("登录成功")
    }
}
