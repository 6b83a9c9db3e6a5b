/*
 * Logs in from the game's start and checks the first heartbeat the server receives. It must carry
 * the uid and token from the game page's URL and a times value of 60.
 */
package com.zennerel.sdk

import android.net.Uri
import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login itself is ChannelLoginTest's; this is the heartbeat that follows it. */
@RunWith(RobolectricTestRunner::class)
class MergeHeartbeatTest {

    @Test
    fun theHeartbeatStartsAtLoginWithTheVerifiedUsersToken() {
        // App.login returns the URL the game page was loaded with, whose query holds the verified
        // uid and token.
        val page = Uri.parse(App.login(App.startGame()))
        val beat = App.waitFor("a heartbeat") { served("pong").firstOrNull() }
        assertEquals(page.getQueryParameter("uid"), beat.getString("uid"))
        assertEquals(page.getQueryParameter("token"), beat.getString("token"))
        assertEquals(60, beat.getInt("times"))
    }
}
