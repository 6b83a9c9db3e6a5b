/*
 * Launches GameActivity and samples the screen until the game page shows, recording each distinct
 * screen state and background image in order. It then checks that sequence, that the loading
 * screen came at least four seconds after launch, and the version text. Finally it logs in and
 * checks the page URL and the success toast.
 */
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
        val screens = mutableListOf<String>()
        val images = mutableListOf<String>()
        var loadingAt = 0L
        // Each poll classifies the screen by which view shows, checking the page first, and
        // appends a state or image only when it differs from the last recorded one; for example,
        // polls of background, background, loading give [background, loading].
        App.waitFor("the game page", 40_000) {
            val screen = when {
                App.web(game).isShown -> "page"
                App.view<View>(game, "btn_login").isShown -> "login"
                App.view<View>(game, "progress_loading").isShown -> "loading"
                else -> "background"
            }
            val image = App.imageName(App.view(game, "img_background"))
            if (screens.lastOrNull() != screen) screens += screen
            if (image != null && images.lastOrNull() != image) images += image
            if (screen == "loading" && loadingAt == 0L) loadingAt = SystemClock.uptimeMillis()
            // Stops only once the page shows and the login background is loaded, so the last image
            // is recorded too.
            screen == "page" && image == "background_login_default"
        }
        assertEquals(listOf("background", "loading", "login", "page"), screens)
        assertEquals(listOf("background_health_default", "background_splash_default", "background_loading_default",
            "background_login_default"), images)
        // the health and splash screens show two seconds each before the loading screen
        assertTrue(loadingAt - start >= 4000)
        assertTrue(App.view<TextView>(game, "tv_version").text.startsWith("版本信息 : G "))
        val url = App.login(game)
        // The URL must be the game host with a numeric uid and a word-character token, and the URL
        // itself is the failure message.
        assertTrue(url, url.matches(Regex("https://game\\.gamehub\\.test/\\?uid=\\d+&token=\\w+")))
        App.waitForToast("登录成功")
    }
}
