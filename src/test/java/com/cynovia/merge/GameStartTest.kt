package com.cynovia.merge

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.cynovia.merge.activity.game.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameStartTest {

    @Test
    fun screensRunInOrderUpToLogin_andLoginOpensTheGamePage() {
        App.server()
        val start = SystemClock.uptimeMillis()
        val game = App.launch(GameActivity::class.java)
        val shown = mutableListOf<String>()
        var loadingAt = 0L
        App.waitFor("the game page", 40_000) {
            val screen = when {
                App.web(game).isShown -> "page"
                App.view<View>(game, "btn_login").isShown -> "login"
                App.view<View>(game, "progress_loading").isShown -> "loading"
                else -> "background"
            }
            if (shown.lastOrNull() != screen) shown += screen
            if (screen == "loading" && loadingAt == 0L) loadingAt = SystemClock.uptimeMillis()
            screen == "page"
        }
        assertEquals(listOf("background", "loading", "login", "page"), shown)
        // the health and splash screens show two seconds each before the loading screen
        assertTrue(loadingAt - start >= 4000)
        assertTrue(App.view<TextView>(game, "tv_version").text.startsWith("版本信息 : G "))
        val url = App.login(game)
        assertTrue(url, url.matches(Regex("https://game\\.gamehub\\.test/\\?uid=\\d+&token=\\w+")))
        App.waitForToast("登录成功")
    }
}
