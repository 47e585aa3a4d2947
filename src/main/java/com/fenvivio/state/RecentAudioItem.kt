/*
 * One recent-audio entry; uri defaults to null when omitted.
 */
package com.fenvivio.state

import android.net.Uri

data class RecentAudioItem(
    val fileName: String,
    val duration: String,
    val size: String,
    val time: String,
    val isAi: Boolean,
    val uri: Uri? = null
)
