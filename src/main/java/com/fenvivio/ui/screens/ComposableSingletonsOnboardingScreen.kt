/*
 * Holds fixed composable lambdas for an onboarding screen. Each one is built once as a property of
 * a singleton object, so callers can pass the same instance into slots. The title row and the
 * feature card are plain () -> Unit blocks, and the card places onDeviceIcon inside its bordered
 * Surface. The three RowScope blocks must run with a Row receiver, such as a button's content
 * slot. Colors and typography are read from MaterialTheme when composed, so they follow whichever
 * theme encloses the call site.
 */
package com.fenvivio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsOnboardingScreen {
    // App title row: icon followed by the app name
    internal val appTitleRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 48.dp, bottom = 32.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services skip the icon and announce the
            // app name text beside it instead.
            Icon(
                Icons.Filled.GraphicEq,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "VidToAudio",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
        }
    }

    /**
     * The Icon's default 24dp size plus 12dp padding on each side makes a 48dp square once it is
     * placed in the card's Surface.
     */
    internal val onDeviceIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Memory,
            contentDescription = null,
            modifier = Modifier.padding(12.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Top alignment keeps the icon tile level with the heading while the body text wraps onto
     * several lines below it.
     */
    internal val onDeviceFeatureCard: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Surface(
                modifier = Modifier.padding(end = 16.dp),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.background,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                content = onDeviceIcon
            )
            Column {
                Text(
                    "100% On-Device",
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge
                )
                // The explicit 22.sp line height overrides the one from bodyMedium, which spaces
                // out the wrapped description.
                Text(
                    "All audio separation and noise reduction happens locally on your phone's neural engine. Your files never touch a cloud server.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    lineHeight = 22.sp,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }

    /**
     * The RowScope receiver means this only runs inside a Row-like slot. The 8dp spacer separates
     * the icon from the label.
     */
    internal val grantAccessButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.LockOpen, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Grant Safe Access", style = MaterialTheme.typography.titleLarge)
    }

    /**
     * Only the color is set, so the font and size come from the text style that the enclosing slot
     * provides.
     */
    internal val privacyPolicyLabel: @Composable RowScope.() -> Unit = {
        Text("Privacy Policy", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * Styled like privacyPolicyLabel, with the muted onSurfaceVariant color and all other text
     * properties inherited from the slot.
     */
    internal val termsOfServiceLabel: @Composable RowScope.() -> Unit = {
        Text("Terms of Service", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
