/*
 * Shows the first-run screen: a title row, a feature card, and a button that asks for the media
 * read permissions suited to the running API level. The request's callback calls onComplete once
 * the system dialog returns and never looks at what was granted. So after one request this screen
 * always hands over, whether the user allowed or denied access.
 */
package com.fenvivio.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OnboardingScreen(onComplete: () -> Unit) {
    // Whatever the user answers, the app goes on: picking a video through the system picker needs
    // none of these permissions.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { onComplete() }

    // The same permissions, per API level, that SplashScreen checks.
    val mediaPermissions = when {
        // API 34 adds the partial-access permission, used when the user shares only some of their
        // photos and videos.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
        // API 33 split storage reads by media type; older devices fall back to
        // READ_EXTERNAL_STORAGE.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
        else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp)
        ) {
            ComposableSingletonsOnboardingScreen.appTitleRow()
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                content = ComposableSingletonsOnboardingScreen.onDeviceFeatureCard
            )
            // Takes all spare height, pushing the button and links to the bottom of the screen.
            Spacer(Modifier.weight(1f))
            // Launching the request is the only way forward from here: onComplete runs from the
            // launcher callback, not from this click.
            Button(
                onClick = { permissionLauncher.launch(mediaPermissions) },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsOnboardingScreen.grantAccessButtonContent
            )
            // No policy or terms text ships with the app, so these links open nothing yet.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                TextButton(onClick = {}, content = ComposableSingletonsOnboardingScreen.privacyPolicyLabel)
                TextButton(onClick = {}, content = ComposableSingletonsOnboardingScreen.termsOfServiceLabel)
            }
        }
    }
}
