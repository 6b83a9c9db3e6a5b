package com.zennerel.upgrade

import android.view.View
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.zennerel.sdk.controllers.SdkController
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
}
