/*
 * Covers the optional update's later path, where init finishes and the game goes on with no dialog
 * left. It also checks that UpGradeParams.loadDownloadUrl reads the address either as given or as
 * Base64 of its URL-encoded form.
 */
package com.zennerel.upgrade

import android.view.View
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.models.param.UpGradeParams
import java.net.URLEncoder
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpGradeLaterTest {

    @Test
    fun laterPutsOffAnOptionalUpdateAndTheGameGoesOn() {
        val offer = updateOffered(forced = false)
        assertFalse(SdkController.isInitSuccess())

        App.click(App.view<View>(offer, "btn_talk_to_later"))

        gameGoesOn(App.top() as GameActivity)
        assertTrue(SdkController.isInitSuccess())
        assertEquals(emptyList<Any>(), App.dialogs())
    }

    @Test
    fun theUpdateAddressIsReadPlainOrBase64OfItsUrlEncodedForm() {
        // The address holds a space, & and +, so URL-encoding changes it, and both forms must
        // decode back to the same text.
        val address = "https://download.example/game 2.0.0.apk?size=1024&sig=a+b"
        val encoded = Base64.getEncoder().encodeToString(URLEncoder.encode(address, "UTF-8").toByteArray())
        for (url in listOf(address, encoded)) {
            assertEquals(address, UpGradeParams(1, 0, VERSION).apply { this.url = url }.loadDownloadUrl())
        }
    }
}
