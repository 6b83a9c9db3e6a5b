/*
 * Asks for an ad from the game page and waits for the server to get the ad request and the ad's
 * five reported events. It then checks that a repeat request a moment later is refused without
 * reaching the server.
 */
package com.zennerel.sdk

import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend

@RunWith(RobolectricTestRunner::class)
class MergeAdvertiseTest {

    @Test
    fun adVideoFromThePageIsServedPlayedAndReportedThenARepeatWithinTenSecondsIsRefused() {
        val game = loggedInGame()
        App.page(game) { h5Advertise("site-7", "level-3") }
        // App.waitFor returns the block's first non-null result, here the first usad request the
        // server got.
        val request = App.waitFor("the ad request") { served("usad").firstOrNull() }
        assertEquals("site-7", request.getString("site_id"))
        // The ad plugin plays the ad the server handed out: load, show, reward, end and close are reported.
        val events = App.waitFor("the ad's events") { MergeBackend.AD_EVENTS.takeIf { it.size == 5 } }
        // Each event reads "requestId:code", so sorting gives codes 1, 2, 3, 6, 7 under one
        // request id.
        val requestId = events.first().substringBefore(':')
        assertEquals(listOf(1, 2, 3, 6, 7).map { "$requestId:$it" }, events.sorted())
        assertEquals(null, App.dialog())

        App.page(game) { h5Advertise("site-7", "level-3") }
        App.idle()
        // The pause and the idles around it give a second request time to reach the server; the
        // count stays at one.
        Thread.sleep(300)
        App.idle()
        assertEquals(1, served("usad").size)
    }
}
