/*
 * Builds one fixed dark Material 3 color scheme from the palette constants and applies it, with
 * the shared Typography, through MaterialTheme; there is no light scheme or system-based switch.
 */
package com.fenvivio.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Teal roles carry AmoledBlack text and purple roles carry white text; secondaryContainer equals
 * secondary, so the two render identically.
 */
private val DarkColorScheme = darkColorScheme(
    primary            = NeonTeal,
    onPrimary          = AmoledBlack,
    primaryContainer   = NeonTealLight,
    onPrimaryContainer = AmoledBlack,

    secondary            = DeepPurple,
    onSecondary          = Color.White,
    secondaryContainer   = DeepPurple,
    onSecondaryContainer = Color.White,

    background      = AmoledBlack,
    onBackground    = TextOnSurface,
    surface         = AmoledBlack,
    onSurface       = TextOnSurface,
    surfaceVariant  = SurfaceLow,
    onSurfaceVariant = TextOnSurfaceVariant,
    error           = ErrorColor,
    outline         = OutlineVariant
)

@Composable
fun MyApplicationTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
