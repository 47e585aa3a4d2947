package com.fenvivio.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Dark palette ──────────────────────────────────────────────────────────────

/** Teal – Primary action/brand color */
val NeonTeal          = Color(0xFF00D2C4)
/**
 * Lighter than NeonTeal; used as primaryContainer with AmoledBlack text on top, so it must stay
 * light enough for dark text to read.
 */
val NeonTealLight     = Color(0xFF47EFE0)

/** Purple – Secondary accent */
val DeepPurple        = Color(0xFF7000FF)

/** Near-black – Background and surface */
val AmoledBlack       = Color(0xFF0B0E14)

/** Surface Low – Surface variant */
val SurfaceLow        = Color(0xFF161A23)

/** Surface High */
val SurfaceHigh       = Color(0xFF272A31)

/** Outline color */
val OutlineVariant    = Color(0xFF3B4A47)

/** On-surface text */
val TextOnSurface     = Color(0xFFE1E2EB)

/** Secondary text, subtitles */
val TextOnSurfaceVariant = Color(0xFFBACAC7)

/** Error color */
val ErrorColor        = Color(0xFFFFB4AB)
