/*
 * Renders one library list row as a bordered, rounded card showing an extraction's title,
 * duration, size and date. Tapping it does nothing unless the item has a URI; otherwise it copies
 * that URI, title and format into the shared view model and then calls the navigation callback, so
 * the player screen reads them there.
 */
package com.fenvivio.ui.screens

import android.net.Uri

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvivio.database.ExtractionItem
import com.fenvivio.state.AudioViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class LibraryItemContent(
    private val items: List<ExtractionItem>,
    private val viewModel: AudioViewModel,
    private val onNavigateToPlayer: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index comes from the lazy list and must lie within items, or this throws.
        val item = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            // The date field is epoch milliseconds, formatted in the device locale; isVideo is
            // always false here.
            RecentItem(
                title = item.title,
                duration = item.duration,
                size = item.size,
                date = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(Date(item.date)),
                isVideo = false,
                onClick = {
                    if (item.uriString != null) {
                        // The same parsed URI goes into both the audio and video fields.
                        viewModel.extractedAudioUri = Uri.parse(item.uriString)
                        viewModel.selectedVideoUri = Uri.parse(item.uriString)
                        viewModel.extractedAudioTitle = item.title
                        viewModel.selectedFormat = item.format
                        // Navigation runs last, so the player sees the fields already set.
                        onNavigateToPlayer()
                    }
                }
            )
        }
    }
}
