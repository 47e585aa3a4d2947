/*
 * Defines the app's typography, overriding only bodyLarge; every other text style keeps the
 * Material 3 defaults.
 */
package com.fenvivio.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * A 24sp line height on 16sp text gives 1.5x line spacing.
 */
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily  = FontFamily.Default,
        fontWeight  = FontWeight.Normal,
        fontSize    = 16.sp,
        letterSpacing = 0.5.sp,
        lineHeight  = 24.sp
    )
)
