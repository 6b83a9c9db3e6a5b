/*
 * Cancels an optional update's download while HeldDownload keeps the first package request at the
 * server. The update ends, and init completes with no dialog left.
 */
package com.zennerel.upgrade

import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.zennerel.sdk.controllers.SdkController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpGradeCancelTest {

    @Test
    fun cancellingTheDownloadOfAnOptionalUpdateEndsTheUpdateAndTheGameGoesOn() {
        val held = HeldDownload()
        val download = update(updateOffered(forced = false))

        held.started()
        App.click(action(download, "取消下载"))
        // Released only after the cancel, so the click lands while the download is still in
        // progress.
        held.release()

        gameGoesOn(App.top() as GameActivity)
        assertTrue(SdkController.isInitSuccess())
        assertEquals(emptyList<Any>(), App.dialogs())
    }
}
