/*
 * Walks from the splash to the onboarding screen and checks which media permissions its button
 * asks for. It then answers the request by hand and expects the dashboard.
 */
package com.fenvivio

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OnboardingTest : AppTest() {
    @Test
    fun grantSafeAccessRequestsTheMediaPermissionsThenOpensTheDashboard() {
        app.passSplash()
        app.onNodeWithText("Grant Safe Access").performClick()

        // Robolectric records the request instead of showing a system dialog, so the test reads
        // the request code and permission list from the shadow activity.
        val request = shadowOf(app.activity).lastRequestedPermission
        val expected = listOf(
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
        assertEquals(expected, request.requestedPermissions.toList())

        // Even a refusal goes on: picking a video needs none of them.
        app.runOnUiThread {
            // Three results, all denied, answer the three permissions asked for. The call runs on
            // the UI thread, as the system callback would.
            app.activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_DENIED }
            )
        }
        app.onNodeWithText("Select Video & Extract").assertExists()
    }
}
