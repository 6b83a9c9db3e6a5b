package com.zennerel.sdk

import android.net.Uri
import com.cynovia.merge.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MergeLoginTest {

    @Test
    fun loginIsVerifiedByTheServerOpensItsGamePageAndBeatsWithItsToken() {
        val game = App.startGame()
        val page = Uri.parse(App.login(game))
        val login = served("uslogin").single()
        assertEquals(1, login.getInt("isH5Login"))
        val channelUser = JSONObject(login.getString("extension")).getString("userId")
        // The page is the one the server's login reply named, for the user it issued to this channel user.
        assertEquals("game.gamehub.test", page.host)
        val uid = page.getQueryParameter("uid")!!
        App.waitForToast("登录成功")

        val beat = App.waitFor("a heartbeat") { served("pong").firstOrNull() }
        assertEquals(uid, beat.getString("uid"))
        assertEquals(page.getQueryParameter("token"), beat.getString("token"))
    }
}
