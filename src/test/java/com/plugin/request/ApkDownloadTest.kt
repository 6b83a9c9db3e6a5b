/*
 * Drives DownloadPresenter through a scripted IDownloadContract.View against DownloadHost, which
 * serves package bytes for a path and size. The presenter reports progress, button labels, toasts
 * and completion from its download work while the test thread polls them with App.waitFor, so the
 * view's fields are volatile or copy-on-write. The tests cover resuming from a partial file,
 * cancelling and reloading, a size lookup that fails every time, and a larger leftover file that
 * is replaced rather than resumed. download() sets the presenter on the view before starting,
 * because the view may tap the action button from its first label.
 */
package com.plugin.request

import android.app.Activity
import android.os.Environment
import com.cynovia.merge.App
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.upgrade.dialog.download.DownloadPresenter
import com.zennerel.upgrade.dialog.download.IDownloadContract
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.DownloadHost

@RunWith(RobolectricTestRunner::class)
class ApkDownloadTest {
    /** The update dialog's view: what it shows; it taps the action button on the first [cancels] downloads it sees start. */
    private class Screen(var cancels: Int = 0) : IDownloadContract.View {
        /**
         * Set by download() before startDownload, because setButtonText can call back into the
         * presenter as soon as the first label arrives.
         */
        lateinit var presenter: DownloadPresenter
        /**
         * Written by the presenter's callbacks and read by the polling test thread.
         */
        val buttons = CopyOnWriteArrayList<String>()
        val toasts = CopyOnWriteArrayList<String>()
        /**
         * -1 means no progress has been reported yet.
         */
        @Volatile var progress = -1
        @Volatile var complete = false
        override fun updateProgress(currentLength: Long, totalLength: Long, progress: Int) { this.progress = progress }
        override fun setButtonText(content: String) {
            buttons += content
            // With cancels = 2, the first two times the download label appears the view taps the
            // action button, cancelling that transfer; after that it only records labels.
            if (content == "取消下载" && cancels > 0) { cancels--; presenter.onActionClick() }
        }
        override fun showDownloadComplete() { complete = true }
        override fun toastMessage(message: String) { toasts += message }
        override fun showLoading(message: String) {}
        override fun hideLoading() {}
        override fun onDetached() {}
    }

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The app's test server is started before each test.
     */
    @Before
    fun server() = App.server()

    private fun download(path: String, screen: Screen): File {
        // The URL is DownloadHost.HOST plus the given path; the version and the upgrade flags are
        // the same for every download here.
        val params = UpGradeParams(isUpGradeGame = 1, isForceUpGrade = 1, version = "2.0.0").apply { url = "https://${DownloadHost.HOST}$path" }
        screen.presenter = DownloadPresenter(activity, screen)
        screen.presenter.startDownload(params)
        // The expected file is the last path segment with any ".apk" suffix removed and then added
        // back: "/game-2.0.0.apk?size=8388608" gives "game-2.0.0.apk?size=8388608.apk",
        // "/missing/game" and "/game.apk" both give "game.apk".
        return File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), path.substringAfterLast('/').removeSuffix(".apk") + ".apk")
    }

    @Test
    fun apkDownloadResumesFromThePartOnDiskAndAfterEachCancel() {
        // 8 MiB: large enough that the cancels come before the end
        val path = "/game-2.0.0.apk?size=8388608"
        // 8388608 bytes is 8 × 1024 × 1024; the expected bytes come from the path without its
        // query.
        val apk = DownloadHost.packageBytes("/game-2.0.0.apk", 8388608)
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-2.0.0.apk?size=8388608.apk")
        // The first 100_000 bytes of the package on disk are the partial file the download must
        // resume from.
        file.writeBytes(apk.copyOf(100_000))

        // the user cancels twice as soon as the download starts, then reloads each time
        val screen = Screen(cancels = 2)
        download(path, screen)
        repeat(2) {
            // `it` is the repeat index, so the first pass waits for one reload label and the
            // second for two.
            App.waitFor("the reload button") { screen.buttons.count { it == "重新下载" } > it }
            // Waits until the file length stays the same across 100 ms, meaning the cancelled
            // transfer has stopped writing, before reload is tapped.
            App.waitFor("the cancelled call to let go of the file") { file.length().let { n -> Thread.sleep(100); n == file.length() } }
            screen.presenter.onActionClick()
        }
        App.waitFor("the download to complete") { screen.complete }

        // Byte equality with the full package shows every resumed part was appended at the right
        // offset.
        assertArrayEquals(apk, file.readBytes())
        assertEquals(100, screen.progress)
        assertEquals("立即安装", screen.buttons.last())
        assertEquals("one notice a cancel", listOf("取消下载", "取消下载"), screen.toasts)
    }

    @Test
    fun aFailedDownloadIsNeverReportedComplete() {
        // a missing package: its HEAD fails, on every try, and nothing is written
        val missing = Screen()
        // Its file name is game.apk, the same one the second half writes, which is why that file
        // must not exist afterwards.
        val file = download("/missing/game", missing)
        App.waitFor("the first failure") { missing.toasts.isNotEmpty() }
        // Tapping the action button after the failure retries, and the retry fails the same way.
        missing.presenter.onActionClick()
        App.waitFor("the second failure") { missing.toasts.size == 2 }
        assertEquals(listOf("[其他异常] 获取文件大小失败", "[其他异常] 获取文件大小失败"), missing.toasts)
        assertFalse(missing.complete || file.exists())

        // a larger file of an earlier package on disk can't be resumed: the package is fetched again from its start
        val stale = Screen()
        // 300_000 bytes is more than the 256 × 1024 = 262144 the host serves for "/game.apk", so
        // nothing on disk can be resumed.
        val old = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk").apply { writeBytes(ByteArray(300_000)) }
        download("/game.apk", stale)
        App.waitFor("the download to complete") { stale.complete }
        // The file now holds exactly 262144 bytes of the package, so the longer old content was
        // replaced rather than appended to.
        assertArrayEquals(DownloadHost.packageBytes("/game.apk", 256 * 1024), old.readBytes())
        assertEquals(emptyList<String>(), stale.toasts)
    }
}
