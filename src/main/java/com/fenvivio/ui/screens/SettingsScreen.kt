/*
 * Lets the user pick the output format and empty the library. Each radio row writes its label to
 * model.selectedFormat, and the Clear library button calls deleteAllExtractions on the same shared
 * model.
 */
package com.fenvivio.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvivio.state.AudioViewModel

/**
 * These labels are stored as-is in selectedFormat. saveAudioToLibrary lowercases the first word
 * for the file extension, so "WAV" becomes "wav".
 */
private val outputFormats = listOf("MP3", "M4A", "WAV")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(model: AudioViewModel, onBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            Text("Output format", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
            outputFormats.forEach { format ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = model.selectedFormat == format, onClick = { model.selectedFormat = format }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null, so the radio only displays the state and the row's single
                    // handler does the work; a second handler would create two focus targets for
                    // one choice.
                    RadioButton(selected = model.selectedFormat == format, onClick = null)
                    Text(format, color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.padding(12.dp))
                }
            }
            Spacer(Modifier.height(24.dp))
            // Runs at once, with no confirmation dialog.
            OutlinedButton(onClick = { model.deleteAllExtractions() }) {
                Text("Clear library")
            }
        }
    }
}
