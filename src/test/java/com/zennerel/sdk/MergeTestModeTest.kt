/*
 * Checks that the isRunningTestGame meta-data flag stops the SDK at the test mode dialog. No
 * usinit request reaches the server until btn_known is clicked. After that click, init runs
 * exactly once and the login screen shows.
 */
package com.zennerel.sdk

import android.view.View
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.plugin.base.utils.MetaDataUtils
import com.zennerel.sdk.controllers.MetaDataController
import com.zennerel.sdk.dialog.test.TestModeDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MergeTestModeTest {

    @Test
    fun testMetaDataHoldsInitAtTheTestModeDialogUntilItIsAcknowledged() {
        // The package carries a test flag; the SDK reads its settings again as at the app's start.
        shadowOf(App.app.packageManager).getInternalMutablePackageInfo(App.app.packageName)
            .applicationInfo!!.metaData.putBoolean("isRunningTestGame", true)
        // The flag is set after the app started, so both loaders run again to pick it up before
        // the game activity launches.
        MetaDataUtils.loadAllMetaData(App.app)
        MetaDataController.loadConfig(App.app)
        App.server()
        val game = App.launch(GameActivity::class.java)
        val dialog = App.waitFor("the test mode dialog", 30_000) { App.dialog() as? TestModeDialog }
        assertTrue(served("usinit").isEmpty())
        App.click(App.view(dialog, "btn_known"))
        App.waitFor("the login screen", 30_000) { App.view<View>(game, "btn_login").isShown }
        assertTrue(served("usinit").size == 1)
    }
}
