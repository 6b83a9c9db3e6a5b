package com.cynovia.merge

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.cynovia.merge.activity.game.GameActivity
import com.cynovia.merge.web.GameJavaScripts
import com.cynovia.merge.web.GameWebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.Duration

/**
 * The app from its start, for tests and for the start command: the stand-in server, activities launched and
 * followed as Android's activity manager would, the paused main looper driven in step with real time, views
 * found and clicked, and the game page's JavaScript bridge called as the page's script would.
 */
object App {

    /** The application Robolectric created from the manifest (GameApplication). */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The activities launched so far (by [launch], [launchLauncher] or [next]), the newest last. */
    val launched = mutableListOf<ActivityController<out Activity>>()

    /** Starts the stand-in server (once per JVM); call it before the first activity. */
    fun server() = StandInServer.start()

    /** Runs what is due now on the paused main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Moves the main looper's clock on by [ms] milliseconds, running the posts that fall due. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waits until [value] gives a result (not null, not false) and returns it; meanwhile it sleeps in short
     * steps and moves the main looper's clock on by as much, so background work (SDK pools, OkHttp) and
     * delayed posts go on together. Fails after [timeoutMs] with [what] in the message.
     */
    fun <T> waitFor(what: String, timeoutMs: Long = 20_000, value: () -> T?): T {
        // The value is checked at least once even when timeoutMs is 0, because the deadline is
        // only tested after the first check.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The clock moves before each check, so a post that falls due within the step has run
            // before value() looks.
            advance(STEP_MS)
            val result = value()
            // A false result counts as "not yet", so Boolean conditions can be passed as they are.
            if (result != null && result != false) return result
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The real sleep lets background threads advance by about as much as the looper clock
            // just moved.
            Thread.sleep(STEP_MS)
        }
    }

    /**
     * With 50 ms steps, a 20-second wait runs about 400 rounds.
     */
    private const val STEP_MS = 50L

    /**
     * Launches [cls] as Android does for a started activity: create, start, resume and show it, after pausing
     * the current top one (which is stopped once the new one shows). Returns the new activity.
     */
    fun <A : Activity> launch(cls: Class<A>, intent: Intent = Intent(app, cls)): A {
        // A destroyed activity is skipped because its controller cannot be paused again.
        val previous = launched.lastOrNull()?.takeIf { !it.get().isDestroyed }
        previous?.pause()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        launched += controller
        // The previous activity is stopped only after the new one is set up, in Android's order:
        // pause old, resume new, stop old.
        previous?.stop()
        idle()
        return controller.get()
    }

    /** Launches the activity the manifest names as launcher (as the home screen does): AuthorActivity. */
    fun launchLauncher(): Activity {
        // Fails with a null-pointer exception when the manifest names no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /**
     * The activity manager's step: destroys the launched activities that finished (never a GameActivity,
     * whose onDestroy ends the process), then launches the next activity of this app that one of them started,
     * if any, and returns it (else null). Other apps' and the system's activities (the permission dialog: see
     * [answerPermissions]) are passed over.
     */
    fun next(): Activity? {
        idle()
        for (controller in launched) {
            val activity = controller.get()
            // Finishing GameActivity is left alive here because destroying it ends the process;
            // Start destroys it inside exitStatus.
            if (activity.isFinishing && !activity.isDestroyed && activity !is GameActivity) {
                controller.pause().stop().destroy()
            }
        }
        while (true) {
            // Each started intent is taken off the queue, so intents for other apps are dropped
            // for good rather than kept for later.
            val intent = shadowOf(app).nextStartedActivity ?: return null
            // An implicit intent is resolved through the package manager to an activity class
            // name.
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            // A null package means the intent had no component, so it was resolved within this
            // app.
            if (name != null && intent.component?.packageName in listOf(null, app.packageName)) {
                return launch(Class.forName(name).asSubclass(Activity::class.java), intent)
            }
        }
    }

    /** Waits until an activity of [cls] has been started and launches it (following any started before it). */
    fun <A : Activity> waitForActivity(cls: Class<A>, timeoutMs: Long = 20_000): A =
        waitFor("${cls.simpleName} to start", timeoutMs) { next()?.takeIf { cls.isInstance(it) } }.let(cls::cast)

    /** The newest launched activity not yet destroyed. */
    fun top(): Activity? = launched.lastOrNull { !it.get().isDestroyed }?.get()

    /** Answers the activity's latest runtime permission request as the system's dialog would ([granted] or not). */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        // The last request stays recorded after it is answered, so a second call answers it again.
        val request = shadowOf(activity).lastRequestedPermission ?: throw AssertionError("no permission asked")
        // Granted before the callback, so code in onRequestPermissionsResult that checks the
        // permission sees it held.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    /** The dialogs shown so far that are still showing, the newest last. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The newest dialog still showing, or null. */
    fun dialog(): Dialog? = dialogs().lastOrNull()

    /** The view with the id named [name] (as in the layouts) under [root]; fails when there is none. */
    fun <V : View> view(root: View, name: String): V {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return root.findViewById<V>(id) ?: throw AssertionError("no view $name")
    }

    /** The view named [name] in an activity's window. */
    fun <V : View> view(activity: Activity, name: String): V = view(activity.window.decorView, name)

    /** The view named [name] in a dialog's window. */
    fun <V : View> view(dialog: Dialog, name: String): V = view(dialog.window!!.decorView, name)

    /** The shown text view (or button) under [root] whose text is [text], or null. */
    fun viewWithText(root: View, text: String): TextView? =
        shown(root).filterIsInstance<TextView>().lastOrNull { it.text.toString() == text }

    /** Clicks [view] as a tap would (it must be shown and enabled), then runs what the click posted. */
    fun click(view: View) {
        // performClick itself ignores visibility and the enabled state, so these are checked here
        // the way a real tap would be.
        if (!view.isShown || !view.isEnabled) throw AssertionError("view ${view.id} is not shown and enabled")
        view.performClick()
        idle()
    }

    /** Taps the link whose text contains [text] in a text view (a ClickableSpan, as the agreement's links). */
    fun clickLink(textView: TextView, text: String) {
        val spanned = textView.text as Spanned
        val span = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).firstOrNull {
            spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).contains(text)
        } ?: throw AssertionError("no link $text in ${textView.text}")
        span.onClick(textView)
        idle()
    }

    /** The texts of the toasts shown so far (the app's own toast layout or a plain one), oldest first. */
    fun toasts(): List<String> = shadowOf(app).shownToasts.map(::toastText)

    /**
     * A toast without a view gives an empty text.
     */
    private fun toastText(toast: Toast): String = toast.view?.let(::allTexts)?.joinToString(" ") ?: ""

    /**
     * Collects every text view depth-first, including hidden ones.
     */
    private fun allTexts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allTexts(group.getChildAt(it)) } } ?: emptyList()

    /** Waits for a toast whose text contains [text] and returns that text. */
    fun waitForToast(text: String): String = waitFor("toast \"$text\"") { toasts().firstOrNull { text in it } }

    /** The texts of the shown text views (buttons included) under [root], in layout order. */
    fun texts(root: View): List<String> = shown(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /**
     * A hidden view drops its whole subtree. A root without a parent is kept itself even when
     * isShown is false.
     */
    private fun shown(root: View): List<View> = if (!root.isShown && root.parent != null) emptyList() else
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } } ?: emptyList())

    /**
     * What the screen shows now, one line each: the top activity, its shown texts, the images Glide loaded into
     * it, a shown progress bar's value, a shown WebView's page, then each showing dialog with its texts.
     */
    fun screen(): List<String> {
        val lines = mutableListOf<String>()
        top()?.let { activity ->
            val views = shown(activity.window.decorView)
            lines += "${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | ").replace('\n', ' ')
            views.filterIsInstance<ImageView>().mapNotNull(::imageName).forEach { lines += "  image $it" }
            views.filterIsInstance<ProgressBar>().forEach { lines += "  progress ${it.progress}/${it.max}" }
            // Start reads the page URL back from this "page <url>" line, so changing the format
            // breaks it.
            views.filterIsInstance<WebView>().forEach { lines += "  page ${shadowOf(it).lastLoadedUrl}" }
        }
        dialogs().forEach { lines += "  dialog ${it.javaClass.simpleName}: " + texts(it.window!!.decorView).joinToString(" | ").replace('\n', ' ') }
        return lines
    }

    /** The drawable's name that Glide was asked to load into [view] (its request's model: an id or a decoded bitmap). */
    fun imageName(view: ImageView): String? {
        // Glide keeps its request in this tag; no tag means Glide loaded nothing into the view.
        val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) ?: return null
        // The request's private field is read by reflection; if the field is missing or
        // unreadable, the result is null.
        val model = runCatching { request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request) }.getOrNull()
        // For a bitmap decoded from a resource, Robolectric records the resource id it came from.
        val id = (model as? Int) ?: (model as? Bitmap)?.let { shadowOf(it).createdFromResId }
        // When no resource name is found, the model's own text is used instead, for example a URL.
        return id?.let { runCatching { app.resources.getResourceEntryName(it) }.getOrNull() } ?: model?.toString()
    }

    /** Launches GameActivity directly (as the launcher flow ends) and waits through the health, splash and loading screens until the game page or the login button shows. */
    fun startGame(): GameActivity {
        server()
        val game = launch(GameActivity::class.java)
        // The 30 seconds cover the health and splash screens (two seconds each) plus the loading
        // screen.
        waitFor("the login screen or the game page", 30_000) { web(game).isShown || view<View>(game, "btn_login").isShown }
        return game
    }

    /** The game's WebView. */
    fun web(game: GameActivity): GameWebView = view(game, "web_game")

    /**
     * Logs in: taps the login button if no page shows yet (the login screen also asks the SDK to log in by
     * itself), then waits until the page is loaded and returns its URL.
     */
    fun login(game: GameActivity): String {
        val button = view<View>(game, "btn_login")
        // The button is only tapped while the page is hidden; otherwise this just waits, since the
        // login screen also logs in by itself.
        if (button.isShown && !web(game).isShown) click(button)
        // A loaded URL alone is not enough, because the WebView may still be hidden.
        return waitFor("the game page") { shadowOf(web(game)).lastLoadedUrl?.takeIf { web(game).isShown } }
    }

    /**
     * The page follows a link to [url] as in WebView: its client decides (shouldOverrideUrlLoading), and the pages
     * loaded go into the WebView's history, which Robolectric's WebView doesn't keep by itself, so back returns to them.
     */
    fun followLink(game: GameActivity, url: String) {
        val web = web(game)
        val shadow = shadowOf(web)
        // The first link seeds the history with the current page, so that going back has somewhere
        // to return to.
        if (web.copyBackForwardList().size == 0) shadow.pushEntryToHistory(shadow.lastLoadedUrl)
        shadow.webViewClient.shouldOverrideUrlLoading(web, url)
        // If the client did not load the URL, lastLoadedUrl is unchanged and the old page is
        // pushed a second time.
        shadow.pushEntryToHistory(shadow.lastLoadedUrl)
        idle()
    }

    /** The bridge object the page's script calls as window.HGClientMethod (set when the page loads). */
    fun bridge(game: GameActivity): GameJavaScripts =
        shadowOf(web(game)).getJavascriptInterface("HGClientMethod") as GameJavaScripts? ?: throw AssertionError("no bridge")

    /**
     * Calls the bridge as the page's script does, e.g. `page(game) { h5Logout() }`: on a thread of its own, as
     * WebView's JavaBridge thread, and waits for the call to return (its exception, if any, is thrown here).
     */
    fun page(game: GameActivity, call: GameJavaScripts.() -> Unit) {
        val bridge = bridge(game)
        var failure: Throwable? = null
        val thread = Thread({ try { bridge.call() } catch (e: Throwable) { failure = e } }, "JavaBridge")
        thread.start()
        // After 10 seconds this goes on even if the call has not returned; any exception it throws
        // later is lost.
        thread.join(10_000)
        failure?.let { throw it }
        idle()
    }

    /** The last script native code ran in the page (evaluateJavascript), e.g. "javascript:callLogout()". */
    fun lastScript(game: GameActivity): String? = shadowOf(web(game)).lastEvaluatedJavascript

    /** Waits until the last script native code ran in the page contains [call] (e.g. "callPayResult"), and returns it. */
    fun waitForScript(game: GameActivity, call: String): String =
        waitFor("the page to get $call") { lastScript(game)?.takeIf { call in it } }

    /** Thrown instead of ending the JVM when the code calls exitProcess/System.exit inside [expectExit]. */
    class Exit(val status: Int) : SecurityException("exit $status")

    /** Runs [block] and returns the status it exits with (exitProcess caught); fails when it does not exit. */
    fun expectExit(block: () -> Unit): Int = exitStatus(block) ?: throw AssertionError("no exit")

    /**
     * Runs [block]; returns the status if it called exitProcess/System.exit (the call throws [Exit] instead, and the
     * JVM goes on), else null. An exit counts even where the code's own catch swallows [Exit].
     */
    @Suppress("DEPRECATION", "removal")
    fun exitStatus(block: () -> Unit): Int? {
        val previous = System.getSecurityManager()
        exited = null
        System.setSecurityManager(object : SecurityManager() {
            // Left empty so that every other check passes, including the setSecurityManager call
            // in finally that restores the previous manager.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(code: Int) {
                // Only the first exit's status is kept; any later exit still throws.
                if (exited == null) exited = code
                throw Exit(code)
            }
        })
        try {
            block()
        } catch (e: Throwable) {
            // Once an exit has been recorded, whatever the block throws is swallowed, including an
            // exception the code wrapped around Exit.
            if (exited == null) throw e
        } finally {
            // On Java 18 and later, installing a security manager at run time needs
            // java.security.manager=allow.
            System.setSecurityManager(previous)
        }
        return exited
    }

    /** The status of the exit the code called inside [exitStatus] so far, or null (it may be read inside the block). */
    @Volatile
    var exited: Int? = null
        private set
}
