/*
 * Checks the game screen's back key and lifecycle. After login and one followed link, the first
 * back goes back in the WebView with no dialog, and the second opens the exit dialog. That
 * dialog's continue button closes it and keeps the game running, and pausing then resuming the
 * activity runs onGamePause and onGameResume in the page.
 */
package com.cynovia.merge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameBackKeyTest {

    @Test
    fun backGoesBackInThePage_thenAsksToExit_andPauseAndResumeReachThePage() {
        val game = App.startGame()
        val first = App.login(game)
        val web = App.web(game)
        App.followLink(game, "$first&level=2")
        assertEquals("$first&level=2", shadowOf(web).lastLoadedUrl)

        game.onBackPressedDispatcher.onBackPressed()
        App.idle()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals(null, App.dialog())

        game.onBackPressedDispatcher.onBackPressed()
        val exit = App.waitFor("the exit dialog") { App.dialog() }
        App.click(App.viewWithText(exit.window!!.decorView, "继续游戏")!!)
        assertFalse(exit.isShowing)
        assertFalse(game.isFinishing)

        // launched.last() is the GameActivity's controller, since startGame launched it last.
        App.launched.last().pause()
        assertEquals("javascript:onGamePause()", App.lastScript(game))
        App.launched.last().resume()
        assertEquals("javascript:onGameResume()", App.lastScript(game))
    }
}
