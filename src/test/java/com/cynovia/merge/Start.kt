package com.cynovia.merge

import android.os.SystemClock
import com.cynovia.merge.activity.game.GameActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The start (README, "Start"): runs the program in Robolectric, its host, as a device would (the application, then
 * the launcher activity, with the stand-in server running) and prints what the screen shows as it moves on. It is
 * the host's part only: the activity manager launches what the app starts and ends it when its last screen
 * finishes; the user's taps come from -Dtaps (button texts, in order; "允许"/"拒绝" answer the system's permission
 * dialog, "back" is the back key), each made once the screen has been still for 2.5 seconds; the page loaded is
 * fetched for its title. It stops when the app exits, when the game page has shown for -Dseconds (5) after the last
 * tap, or after two minutes. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    private val started = SystemClock.uptimeMillis()

    private fun say(line: String) = println("[%6.1f s] %s".format((SystemClock.uptimeMillis() - started) / 1000.0, line))

    @Test
    fun start() {
        // With no -Dtaps, it taps this button and then grants the permission dialog.
        val taps = ArrayDeque(System.getProperty("taps", "同意并授权,允许").split(',').filter(String::isNotBlank))
        val seconds = System.getProperty("seconds", "5").toLong()
        App.server()
        var shown = emptyList<String>()
        var still = 0L
        var toasts = 0
        // Compared by identity, so each permission request is reported only once.
        var asked: Any? = null
        var page: String? = null
        var pageAt = 0L
        val exit = App.exitStatus {
            App.launchLauncher()
            // Each round returns false to keep going; the wait ends on exit, on the stop rule at
            // the end, or after two minutes.
            App.waitFor<Boolean>("the end", 120_000) {
                App.next()
                App.launched.filter { it.get() is GameActivity && it.get().isFinishing && !it.get().isDestroyed }
                    .forEach { it.pause().stop().destroy() }
                val now = SystemClock.uptimeMillis()
                val screen = App.screen()
                if (screen != shown) {
                    screen.forEachIndexed { i, line -> if (i == 0) say(line) else println("           $line") }
                    shown = screen
                    // Any screen change restarts the 2.5-second stillness count that taps wait
                    // for.
                    still = now
                }
                App.toasts().drop(toasts).forEach { say("  toast: $it"); toasts++ }
                val top = App.top()
                val request = top?.let { shadowOf(it).lastRequestedPermission }
                if (request != null && request !== asked) {
                    say("  the system asks for " + request.requestedPermissions.joinToString())
                    asked = request
                }
                val url = screen.firstNotNullOfOrNull { Regex("page (https?://\\S+)").find(it)?.groupValues?.get(1) }
                if (url != null && url != page) {
                    page = url
                    pageAt = now
                    // A failed fetch shows its error message in place of the title.
                    val html = runCatching { URL(url).readText() }.getOrElse { "<title>${it.message}</title>" }
                    say("  page title: " + Regex("<title>(.*?)</title>").find(html)?.groupValues?.get(1))
                }
                val tap = taps.firstOrNull()
                if (tap != null && top != null && now - still >= 2500) {
                    // Dialogs are searched newest first and the activity last, so a button in a
                    // dialog wins over one behind it.
                    val target = App.dialogs().reversed().map { it.window!!.decorView }.plus(top.window.decorView)
                        .firstNotNullOfOrNull { App.viewWithText(it, tap) }
                    when {
                        tap == "back" -> @Suppress("DEPRECATION") top.onBackPressed()
                        // Without an open request this gives null, so the tap stays queued until
                        // the dialog asks.
                        tap == "允许" || tap == "拒绝" -> if (request != null) App.answerPermissions(top, tap == "允许") else null
                        target != null -> App.click(target)
                        else -> null
                    }?.let {
                        say("  tap: $tap")
                        taps.removeFirst()
                        still = now
                        // Once the page has shown, each tap restarts the -Dseconds countdown
                        // before stopping.
                        if (page != null) pageAt = now
                    }
                }
                App.exited != null || (taps.isEmpty() && page != null && now - pageAt >= seconds * 1000)
            }
        }
        say(if (exit != null) "the app ended (exit $exit)" else "stopped")
    }
}
