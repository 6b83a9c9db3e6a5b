/*
 * Sets the merge server to hand out an ftp game URL before the game starts, then checks that the
 * game refuses it. Expected are a config-error toast naming the URL, a logout toast, the login
 * button shown again, and the WebView hidden with no page ever loaded.
 */
package com.cynovia.merge

import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.MergeBackend

@RunWith(RobolectricTestRunner::class)
class GameUrlTest {

    @Test
    fun aGameUrlThatIsNotHttpIsRefused_andTheLoginScreenComesBack() {
        MergeBackend.gameUrl("ftp://game.gamehub.test/")
        val game = App.startGame()
        App.waitForToast("游戏链接配置异常,ftp://game.gamehub.test/?uid=")
        App.waitForToast("登出成功")
        App.waitFor("the login screen") { App.view<View>(game, "btn_login").isShown }
        assertFalse(App.web(game).isShown)
        assertNull(shadowOf(App.web(game)).lastLoadedUrl)
    }
}
