/*
 * Holds process-wide Compose state for the chosen video and the recent audio list.
 */
package com.fenvivio.state

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

object AudioExtractorState {
    /**
     * Starts null; it is a separate holder from AudioViewModel.selectedVideoUri.
     */
    var selectedVideoUri: MutableState<Uri?> = mutableStateOf(null)
    
    var recentFiles: SnapshotStateList<RecentAudioItem> = mutableStateListOf()
}
