/*
 * Holds the dashboard's fixed composable lambdas: icons, tab labels, headers, dialog texts and
 * button contents. Each one is built a single time when the object is initialised and then reused,
 * so the same lambda instance is handed to the screen on every recomposition. Colours and text
 * styles are read from MaterialTheme when the lambda runs, not when it is stored, so they follow
 * whichever theme is active. The receiver types, LazyItemScope or RowScope, let a lambda be passed
 * straight to slots that expect that scope.
 */
package com.fenvivio.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Transform
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Composable lambdas shared by the dashboard screen.
object ComposableSingletonsDashboardScreen {

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     * The same applies to every other icon here that passes null.
     */
    internal val appIcon: @Composable () -> Unit = {
        Icon(Icons.Default.GraphicEq, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }

    internal val topBarTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Wraps appIcon in an IconButton, which gives it the button's touch-target size and
            // ripple. Its click handler does nothing.
            IconButton(onClick = {}, content = appIcon)
            Text(text = "VidToAudio", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }
    }

    /**
     * This is the only icon given a text description, so it is the only one announced by screen
     * readers.
     */
    internal val settingsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = "Settings", tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    internal val libraryTabIcon: @Composable () -> Unit = {
        Icon(Icons.Default.VideoLibrary, contentDescription = null)
    }

    internal val libraryTabLabel: @Composable () -> Unit = {
        Text(text = "Library")
    }

    internal val extractTabIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Transform, contentDescription = null)
    }

    internal val extractTabLabel: @Composable () -> Unit = {
        Text(text = "Extract")
    }

    internal val noiseFixTabIcon: @Composable () -> Unit = {
        Icon(Icons.Default.AutoAwesome, contentDescription = null)
    }

    internal val noiseFixTabLabel: @Composable () -> Unit = {
        Text(text = "Noise Fix")
    }

    /**
     * The LazyItemScope receiver lets this be used as the body of a lazy-list item. The 16dp
     * spacer pushes the list content below the title.
     */
    internal val libraryHeader: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Library", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The icon and the text both use onSecondary, so they share one colour. The 8dp spacer sets
     * the gap between them inside the row.
     */
    internal val selectVideoButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.VideoFile, contentDescription = null, tint = MaterialTheme.colorScheme.onSecondary)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Select Video & Extract", color = MaterialTheme.colorScheme.onSecondary, style = MaterialTheme.typography.titleLarge)
    }

    internal val removeVideoDialogTitle: @Composable () -> Unit = {
        Text(text = "Remove Video")
    }

    internal val removeVideoDialogText: @Composable () -> Unit = {
        Text(text = "Are you sure you want to remove the selected video?")
    }

    /**
     * The RowScope receiver lets this be passed directly as a button's content lambda.
     * cancelButtonLabel works the same way.
     */
    internal val yesButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Yes")
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * This follows the same icon, spacer and text layout as selectVideoButtonContent, but uses the
     * onPrimaryContainer colour.
     */
    internal val extractAudioButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Bolt, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimaryContainer)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Extract Audio", color = MaterialTheme.colorScheme.onPrimaryContainer, style = MaterialTheme.typography.titleLarge)
    }

    internal val playIcon: @Composable () -> Unit = {
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
