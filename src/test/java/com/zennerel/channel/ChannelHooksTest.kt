/*
 * Checks that the game activity's and the application's callbacks reach the channel SDK, whose
 * hooks list records each one by name. The application's start hooks are checked first, before
 * login adds more. After login the list is cleared, so only the lifecycle driven here is compared,
 * in order.
 */
package com.zennerel.channel

import android.content.Intent
import android.content.res.Configuration
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelHooksTest {

    @Test
    fun theGameActivityAndApplicationHooksReachTheChannelSdk() {
        // the application's start reached the SDK before anything else
        assertEquals(listOf("attachBaseContext", "onAppCreate"), sdk.hooks)
        loggedInGame()
        @Suppress("UNCHECKED_CAST")
        val controller = App.launched.last() as org.robolectric.android.controller.ActivityController<GameActivity>
        val game = controller.get()
        sdk.hooks.clear()

        // restart() goes through onRestart and then onStart, which is why the expected list has
        // onRestart, onStart, onResume.
        controller.pause().stop().restart().resume().newIntent(Intent("open"))
        shadowOf(game).callOnActivityResult(7, 0, null)
        game.onRequestPermissionsResult(8, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        game.onConfigurationChanged(Configuration(game.resources.configuration))
        // The second onConfigurationChanged comes from the application, not the activity.
        App.app.onConfigurationChanged(Configuration(game.resources.configuration))
        App.expectExit { controller.pause().stop().destroy() }
        App.app.onTerminate()

        assertEquals(listOf("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult",
            "onRequestPermissionsResult", "onConfigurationChanged", "onConfigurationChanged", "onPause", "onStop",
            "onDestroy", "onTerminate"), sdk.hooks)
    }
}
