/*
 * Drives the first-run agreement flow through Robolectric and the App test harness. The agreement
 * dialog shows filled text, links and a permission list, and agreeing runs through the channel
 * splash and permission activities to the game. Cancelling asks for confirmation and then exits. A
 * config without permissions parses to an empty list, and a link opens the treaty page, which is
 * fetched after App.server(). The agreement dialog is reached only right after launchLauncher
 * returns the author activity.
 */
package com.plugin.authorization

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.plugin.authorization.author.activity.AuthorActivity
import com.plugin.authorization.author.dialog.AuthorizationDialog
import com.plugin.authorization.models.config.AuthorizationConfig
import com.plugin.authorization.treaty.TreatyDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.channel.ChannelPermissionActivity
import standin.channel.ChannelSplashActivity
import java.net.URL
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class AuthorizationTest {

    /**
     * Launches the launcher, requires the author activity and returns the dialog it shows; on a
     * fresh install that must be the agreement dialog, or the cast fails.
     */
    private fun agreement(): AuthorizationDialog {
        assertTrue(App.launchLauncher() is AuthorActivity)
        return App.dialog() as AuthorizationDialog
    }

    /**
     * Polls until the next started activity is the game; each miss calls App.next so the flow can
     * move on before the next poll.
     */
    private fun waitForGameStarted() = App.waitFor("GameActivity to be started") {
        val started = shadowOf(App.app).peekNextStartedActivity()?.component?.className == GameActivity::class.java.name
        if (!started) App.next()
        started
    }

    @Test
    fun agreementShowsFilledTextAndLinks_agreeRunsTheChannelStepsToTheGame_andIsNotShownOnTheNextStart() {
        val dialog = agreement()
        val content = App.view<TextView>(dialog, "tv_content")
        assertTrue(content.text.contains("本游戏由Cynovia提供，使用GameHub的账号与支付服务"))
        // No '#' left means every placeholder in the template text was replaced.
        assertFalse(content.text.contains("#"))
        val links = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // Exactly three clickable links are expected in the agreement text.
        assertEquals(3, links.size)
        assertTrue(App.texts(App.view(dialog, "container_permission")).contains("设备信息"))

        App.click(App.view(dialog, "btn_submit"))
        assertFalse(dialog.isShowing)
        App.waitForActivity(ChannelSplashActivity::class.java)
        val permission = App.waitForActivity(ChannelPermissionActivity::class.java)
        App.answerPermissions(permission, granted = true)
        waitForGameStarted()
        // Clears the recorded starts so the second waitForGameStarted cannot match the game start
        // from this first run.
        shadowOf(App.app).clearNextStartedActivities()

        // the next start: agreement and permission page are remembered, the channel splash shows again
        assertTrue(App.launchLauncher() is AuthorActivity)
        // No dialog on the second start, so the agreement answer was remembered.
        assertNull(App.dialog())
        App.waitForActivity(ChannelSplashActivity::class.java)
        waitForGameStarted()
    }

    @Test
    fun cancelAsksToConfirm_andCancellingAgainExits() {
        val dialog = agreement()
        App.click(App.view(dialog, "btn_cancel"))
        // The first cancel does not dismiss; the same dialog turns into a confirmation.
        assertTrue(dialog.isShowing)
        assertEquals("提示", App.view<TextView>(dialog, "tv_title").text.toString())
        val content = App.view<TextView>(dialog, "tv_content").text.toString()
        assertTrue(content, content.startsWith("您需要同意《用户协议与隐私政策》后才能进入"))
        assertFalse(content.contains("#"))
        // The confirmation shows no permission rows.
        assertEquals(0, App.view<ViewGroup>(dialog, "container_permission").childCount)
        // A second cancel exits the process with status 0.
        assertEquals(0, App.expectExit { App.click(App.view(dialog, "btn_cancel")) })
    }

    @Test
    fun aConfigWithoutPermissionsListsNone() {
        val json = JSONObject(App.app.assets.open("AuthorizationConfig.json").reader().readText()).apply { remove("permission") }
        // Removing the permission key yields an empty list rather than a parse failure.
        assertEquals(0, AuthorizationConfig.parse(json.toString()).permissionList.size)
    }

    @Test
    fun aLinkOpensTheTreatyPage() {
        // Started before the dialog so the treaty page address can be fetched below.
        App.server()
        val dialog = agreement()
        App.clickLink(App.view(dialog, "tv_content"), "《隐私政策》")
        val treaty = App.dialog() as TreatyDialog
        val url = shadowOf(App.view<WebView>(treaty, "web_authorization")).lastLoadedUrl
        // The privacy policy link opens the treaty page with type 2, and the app's short name and
        // company go along as query parameters.
        assertTrue(url, url.startsWith("https://m.portal-one.example/xieyi_location2.php?xyType=2&xyApp=1001_700_0&"))
        assertTrue(url, url.contains("short_name=GameHub&company=Cynovia"))
        val page = URL(url).openConnection() as HttpsURLConnection
        // The page answers 200 and its body carries the privacy policy heading.
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.reader().readText().contains("<h1>隐私政策</h1>"))

        App.click(App.view(treaty, "img_close"))
        // Closing the treaty dialog leaves the agreement dialog showing underneath.
        assertFalse(treaty.isShowing)
        assertTrue(dialog.isShowing)
    }
}
