package com.plugin.glide

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import com.cynovia.merge.App
import com.cynovia.merge.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pixels drawn for real, so the picture shown can be told apart
class GlideImageTest {

    @Test
    fun theGameScreensShowTheirBackgroundsThroughGlideWithACrossFade() {
        val game = App.startGame()
        val background = App.view<ImageView>(game, "img_background")
        val login = BitmapFactory.decodeResource(game.resources, R.drawable.background_login_default).getPixel(8, 8)
        // The login screen's picture, cropped to the view, fades in over the loading screen's.
        App.waitFor("the login background") {
            // Layer 1 of the TransitionDrawable is the incoming picture, layer 0 the one faded
            // out.
            val shown = ((background.drawable as? TransitionDrawable)?.getDrawable(1) as? BitmapDrawable)?.bitmap
            // The width equal to the view's shows the bitmap was cropped to the view, not kept at
            // its source size.
            shown != null && shown.width == background.width && shown.getPixel(shown.width / 2, shown.height / 2) == login
        }
    }
}
