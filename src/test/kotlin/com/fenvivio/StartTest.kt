package com.fenvivio

import android.Manifest
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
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
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        app.passSplash()
        show("start-dashboard")
        app.onNodeWithText("Select Video & Extract").assertIsDisplayed()
        app.onNodeWithText("Grant Safe Access").assertDoesNotExist()
    }

    private fun show(name: String) {
        println("Screen texts: ${app.screenTexts()}")
        println("Picture: ${app.savePicture(name)}")
    }
}
