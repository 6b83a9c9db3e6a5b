package com.zennerel.upgrade

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.zennerel.sdk.dialog.upgrade.UpGradeDialog
import com.zennerel.upgrade.dialog.download.DownloadDialog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import standin.DownloadHost
import standin.MergeBackend
import standin.StandInServer

const val VERSION = "2.0.0"

/** The game from its start, with the merge server's init reply offering version 2.0.0: the update dialog. */
fun updateOffered(forced: Boolean): Dialog {
    // Published before the launch so the game's first init reply carries the offer.
    MergeBackend.publishUpdate(VERSION, forced)
    App.server()
    App.launch(GameActivity::class.java)
    return App.waitFor("the update dialog") { App.dialog() as? UpGradeDialog }
}

/** Taps "update" in the update dialog and returns the download dialog. */
fun update(offer: Dialog): Dialog {
    App.click(App.view<View>(offer, "btn_update_immediately"))
    return App.waitFor("the download dialog") { App.dialog() as? DownloadDialog }
}

/** The download dialog's action button once it reads [text]. */
fun action(download: Dialog, text: String): TextView =
    App.waitFor("the button $text") { App.view<TextView>(download, "btn_download_status").takeIf { it.text == text } }

/** Holds the package's first download at the server, from its arrival until [release]. */
class HeldDownload {
    private val arrived = CountDownLatch(1)
    private val gate = CountDownLatch(1)

    init {
        // Only the first GET is held; getAndSet lets just one request thread claim it, so a
        // retried download is served at once.
        val held = AtomicBoolean(true)
        StandInServer.on(DownloadHost.HOST, "/game-$VERSION.apk") { request ->
            if (request.method == "GET" && held.getAndSet(false)) {
                arrived.countDown()
                // Bounded, so a test that never releases still gets the package served after 20
                // seconds.
                gate.await(20, TimeUnit.SECONDS)
            }
            DownloadHost.serve(request)
        }
    }

    /** Waits until the download has started and reached the server. */
    fun started() = App.waitFor("the download at the server") { arrived.count == 0L }

    fun release() = gate.countDown()
}

/** Waits until the game's login screen or page shows (init has ended). */
fun gameGoesOn(game: GameActivity) =
    App.waitFor("the login screen or the game page") { App.web(game).isShown || App.view<View>(game, "btn_login").isShown }
