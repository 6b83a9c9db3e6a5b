/*
 * Walks a forced update through to installation. The offer has no later button, and a download
 * cancelled mid-way is restarted and completes. Init stays unfinished throughout. A package
 * installer is registered on the shadow package manager so the install intent resolves. The
 * downloaded APK then reaches it through the app's file provider.
 */
package com.zennerel.upgrade

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import com.cynovia.merge.App
import com.zennerel.sdk.controllers.SdkController
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DownloadHost

@RunWith(RobolectricTestRunner::class)
class UpGradeForcedTest {

    private val apkType = "application/vnd.android.package-archive"

    @Test
    fun aForcedUpdateDownloadsAgainAfterACancelToTheEndAndHandsThePackageToTheInstaller() {
        val held = HeldDownload()
        val offer = updateOffered(forced = true)
        // forced: no "later", and the game does not go on
        assertFalse(App.view<View>(offer, "btn_talk_to_later").isShown)
        assertEquals(listOf("当前版本过低，需要更新到最新版本后才能继续游戏", "强制更新"), App.texts(offer.window!!.decorView))
        val download = update(offer)

        // The first GET waits at the server, so the cancel comes mid-download; release then frees
        // the held request.
        held.started()
        App.click(action(download, "取消下载"))
        held.release()
        App.waitForToast("取消下载")
        // The retry is a new GET, which HeldDownload no longer holds, so it runs to the end and
        // the button turns to install.
        App.click(action(download, "重新下载"))
        val install = action(download, "立即安装")
        assertTrue("下载完成" in App.texts(download.window!!.decorView))
        assertFalse(SdkController.isInitSuccess())

        // a package installer takes APKs it is given to read
        val installer = ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart")
        shadowOf(App.app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(App.app.packageManager).addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("content"); addDataType(apkType) })
        App.click(install)

        val started = shadowOf(App.top()!!).nextStartedActivityForResult
        // The install is started for a result with request code 2002, a content URI from the app's
        // ApkFileProvider, the APK MIME type and read permission granted.
        assertEquals(2002, started.requestCode)
        assertEquals("com.cynovia.merge.ApkFileProvider $apkType", "${started.intent.data!!.authority} ${started.intent.type}")
        assertTrue(started.intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // the provider gives the installer the package downloaded into the app's Downloads folder
        assertEquals(apkType, App.app.contentResolver.getType(started.intent.data!!))
        val apk = File(App.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-$VERSION.apk")
        assertEquals(apk.name, started.intent.data!!.lastPathSegment)
        // The file equals DownloadHost's 256 KiB package for that path, so the whole package was
        // written.
        assertArrayEquals(DownloadHost.packageBytes("/game-$VERSION.apk", 256 * 1024), apk.readBytes())
    }
}
