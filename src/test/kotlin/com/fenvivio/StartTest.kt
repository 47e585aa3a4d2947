/*
 * Launches the app through the splash and checks where it lands, which depends on whether
 * READ_MEDIA_VIDEO is granted. It also checks that the disc behind the splash logo is drawn
 * faintly. NATIVE graphics mode renders real pictures, so their pixels can be read.
 */
package com.fenvivio

import android.Manifest
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.fenvivio.ui.theme.NeonTealLight
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start command: launches MainActivity, prints the screen it lands on and saves its picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    @Test
    fun withoutMediaPermissionTheSplashLeadsToOnboarding() {
        app.passSplash()
        show("start-onboarding")
        app.onNodeWithText("Grant Safe Access").assertIsDisplayed()
    }

    @Test
    fun withVideoPermissionTheSplashLeadsToTheDashboard() {
        // Video permission alone is enough to skip onboarding.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        app.passSplash()
        show("start-dashboard")
        app.onNodeWithText("Select Video & Extract").assertIsDisplayed()
        app.onNodeWithText("Grant Safe Access").assertDoesNotExist()
    }

    @Test
    fun theSplashDiscBehindTheLogoIsFaint() {
        // Stopping auto-advance and moving the clock a fixed step takes the picture at the same
        // moment of the splash on every run.
        app.mainClock.autoAdvance = false
        app.mainClock.advanceTimeBy(1_000)
        // The picture is decoded so single pixels can be read. The 130 dp offset used next stays
        // inside the disc's 150 dp radius, for example 260 px right of centre at density 2.
        val picture = app.savePicture("splash").inputStream().use(BitmapFactory::decodeStream)
        // Inside the 300 dp disc, right of the logo and its rings.
        val disc = picture.getPixel(picture.width / 2 + (130 * app.activity.resources.displayMetrics.density).toInt(), picture.height / 2)
        println("disc pixel %08x".format(disc))
        // This is integer division, so a teal green channel of 201 sets the bound at 67.
        assertTrue(android.graphics.Color.green(disc) < android.graphics.Color.green(NeonTealLight.toArgb()) / 3)
    }

    private fun show(name: String) {
        println("Screen texts: ${app.screenTexts()}")
        println("Picture: ${app.savePicture(name)}")
    }
}
