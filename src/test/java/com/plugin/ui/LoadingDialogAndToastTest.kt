/*
 * Logs in from the game's start, waits for the success toast, and then checks the loading dialog
 * shown while the login was being verified. That dialog must belong to the game activity, show the
 * login-verification text with an animated image, and be hidden by the time the result toast has
 * appeared.
 */
package com.plugin.ui

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import android.widget.TextView
import com.cynovia.merge.App
import com.plugin.ui.dialog.loading.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoadingDialogAndToastTest {

    @Test
    fun theLoginShowsTheLoadingDialogWhileItVerifiesThenToastsTheResult() {
        val game = App.startGame()
        App.login(game)
        // The toast is the app's own layout, with the message in its text view.
        App.waitFor("the login toast") {
            // Toasts carry the app's own view, so the message is read from its tv_content text
            // view and not from the toast's text.
            shadowOf(App.app).shownToasts.any { App.view<TextView>(it.view!!, "tv_content").text == "登录成功" }
        }
        // single() fails if no LoadingDialog was shown or if more than one was.
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single()
        assertEquals(game, loading.mActivity)
        assertTrue(App.view<TextView>(loading, "tv_loading").text.startsWith("正在进行登录认证"))
        assertTrue(App.view<ImageView>(loading, "img_loading").drawable is AnimationDrawable)
        assertFalse(loading.isShowing)
    }
}
