package com.zennerel.sdk

import android.view.View
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.zennerel.sdk.dialog.upgrade.UpGradeDialog
import com.zennerel.upgrade.dialog.download.DownloadDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend

@RunWith(RobolectricTestRunner::class)
class MergeUpgradeTest {

    @Test
    fun upgradeDialogLaterGoesOnToLoginAndUpdateNowDownloads() {
        // The update is published before launch so init finds it.
        MergeBackend.publishUpdate("2.0.0", false)
        App.server()
        val game = App.launch(GameActivity::class.java)
        // Init offers the update before it ends: "later" ends the upgrade step and init with it.
        val offered = App.waitFor("the upgrade dialog", 30_000) { App.dialog() as? UpGradeDialog }
        // "Later" must end init normally, and the login screen then shows.
        App.click(App.view(offered, "btn_talk_to_later"))
        App.waitFor("the login screen", 30_000) { App.view<View>(game, "btn_login").isShown }

        // Asked again from the game, "update now" starts the download.
        MergeSdk.showUpGrade()
        val again = App.waitFor("the upgrade dialog again") { App.dialog() as? UpGradeDialog }
        App.click(App.view(again, "btn_update_immediately"))
        // "Update now" replaces the upgrade dialog with the download dialog.
        assertTrue(App.waitFor("the download") { App.dialog() } is DownloadDialog)
    }
}
