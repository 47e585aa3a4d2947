/*
 * Builds the home screen: a top bar with a settings action, a three-tab bottom bar, and a body
 * chosen by the tab. The Library tab lists the extractions collected from the shared view model.
 * The Extract and Noise Fix tabs both show ExtractPanel and differ only in the value they write to
 * aiNoiseReductionEnabled. ExtractPanel runs the pick-then-extract path: the system content picker
 * stores a video Uri on the model, and the panel then shows that file with a remove action and an
 * Extract Audio button. Navigation to processing carries no arguments, so the selection travels on
 * the model. RecentItem is a standalone clickable row for one entry.
 */
package com.fenvivio.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvivio.database.ExtractionItem
import com.fenvivio.state.AudioViewModel

/**
 * Tab indexes kept in selectedTab; as plain ints they go into rememberSaveable with no custom
 * Saver.
 */
private const val TAB_LIBRARY = 0
private const val TAB_EXTRACT = 1
private const val TAB_NOISE_FIX = 2

/**
 * Settings, processing and player navigation come in as callbacks, so this screen never touches
 * the navigation graph itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    model: AudioViewModel,
    onNavigateToProcessing: () -> Unit,
    onNavigateToPlayer: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    // Saveable, so the chosen tab is still chosen when the user comes back from another screen.
    var selectedTab by rememberSaveable { mutableIntStateOf(TAB_EXTRACT) }
    // This is collected whatever tab is showing, so the list is already current when the user
    // switches to Library; each new emission recomposes the screen.
    val items by model.allExtractions.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsDashboardScreen.topBarTitle,
                actions = {
                    IconButton(
                        onClick = onNavigateToSettings,
                        content = ComposableSingletonsDashboardScreen.settingsIcon
                    )
                }
            )
        },
        bottomBar = {
            NavigationBar {
                NavigationBarItem(
                    selected = selectedTab == TAB_LIBRARY,
                    onClick = { selectedTab = TAB_LIBRARY },
                    icon = ComposableSingletonsDashboardScreen.libraryTabIcon,
                    label = ComposableSingletonsDashboardScreen.libraryTabLabel
                )
                // Choosing Extract clears the noise reduction flag and choosing Noise Fix sets it,
                // while Library leaves it as it was: going from Noise Fix to Library keeps it
                // true. The flag is written only on these clicks, so the starting Extract tab
                // shows with whatever value the model begins with.
                NavigationBarItem(
                    selected = selectedTab == TAB_EXTRACT,
                    onClick = {
                        selectedTab = TAB_EXTRACT
                        model.aiNoiseReductionEnabled = false
                    },
                    icon = ComposableSingletonsDashboardScreen.extractTabIcon,
                    label = ComposableSingletonsDashboardScreen.extractTabLabel
                )
                NavigationBarItem(
                    selected = selectedTab == TAB_NOISE_FIX,
                    onClick = {
                        selectedTab = TAB_NOISE_FIX
                        model.aiNoiseReductionEnabled = true
                    },
                    icon = ComposableSingletonsDashboardScreen.noiseFixTabIcon,
                    label = ComposableSingletonsDashboardScreen.noiseFixTabLabel
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        val contentModifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp)
        // Only Library gets the list; both other tabs share one panel with the same padded
        // modifier.
        if (selectedTab == TAB_LIBRARY) {
            LazyColumn(
                modifier = contentModifier,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The heading is its own lazy item, so it scrolls away with the entries.
                item(content = ComposableSingletonsDashboardScreen.libraryHeader)
                // Built once per composition of the list, then called with the item scope and
                // index for every row.
                val content = LibraryItemContent(items, model, onNavigateToPlayer)
                // Keys come from each ExtractionItem's id, so a row keeps its place and state when
                // entries are added or removed; ids must be unique, since LazyColumn rejects
                // duplicate keys.
                items(
                    count = items.size,
                    key = LibraryItemKeyLambda({ (it as ExtractionItem).id }, items),
                    contentType = LibraryItemContentTypeLambda(LibraryItemsDefaultContentType, items)
                ) { index -> content(this, index) }
            }
        } else {
            ExtractPanel(model, onNavigateToProcessing, contentModifier)
        }
    }
}

/**
 * Shared by the Extract and Noise Fix tabs; the tab only decides whether ProcessingScreen applies
 * noise reduction.
 */
@Composable
private fun ExtractPanel(
    model: AudioViewModel,
    onNavigateToProcessing: () -> Unit,
    modifier: Modifier
) {
    // Plain remember, so an open dialog is not restored if the activity is recreated.
    var showRemoveDialog by remember { mutableStateOf(false) }
    // A cancelled pick returns null and keeps the current selection.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) model.selectedVideoUri = uri
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Copied to a local because a property of another class can't be smart-cast; the null
        // check below then types it as a Uri.
        val selected = model.selectedVideoUri
        if (selected == null) {
            Button(
                onClick = { videoPicker.launch("video/*") },
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
                content = ComposableSingletonsDashboardScreen.selectVideoButtonContent
            )
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.VideoFile, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(8.dp))
                // A Uri with no path segment falls back to its full string. Weight with fill =
                // false lets a long name shrink instead of pushing the close button out of the
                // row.
                Text(
                    text = selected.lastPathSegment ?: selected.toString(),
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // Opens a confirmation rather than clearing the selection at once.
                IconButton(onClick = { showRemoveDialog = true }) {
                    Icon(Icons.Default.Close, contentDescription = "Remove", tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(Modifier.height(24.dp))
            // With a video chosen, the button goes straight to processing; the noise reduction
            // choice was already written by the tab click.
            Button(
                onClick = onNavigateToProcessing,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                content = ComposableSingletonsDashboardScreen.extractAudioButtonContent
            )
        }
    }

    // Yes clears the model's selectedVideoUri and closes the dialog; Cancel and tapping outside
    // close it without touching the selection.
    if (showRemoveDialog) {
        AlertDialog(
            onDismissRequest = { showRemoveDialog = false },
            title = ComposableSingletonsDashboardScreen.removeVideoDialogTitle,
            text = ComposableSingletonsDashboardScreen.removeVideoDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        model.selectedVideoUri = null
                        showRemoveDialog = false
                    },
                    content = ComposableSingletonsDashboardScreen.yesButtonLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showRemoveDialog = false },
                    content = ComposableSingletonsDashboardScreen.cancelButtonLabel
                )
            }
        )
    }
}

/**
 * One clickable row per entry: the whole row, padding included, takes the tap, and isVideo only
 * picks the leading icon.
 */
@Composable
fun RecentItem(
    title: String,
    duration: String,
    size: String,
    date: String,
    isVideo: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (isVideo) Icons.Default.VideoFile else Icons.Default.GraphicEq,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the text column all the width left after the fixed icon, spacer and play
        // icon, so a long title never pushes the play icon off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
            // The three values are joined with bullets exactly as given, as in duration • size •
            // date; any formatting of them is up to the caller.
            Text(
                "$duration • $size • $date",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Called directly, since the lambda takes no scope; the icon has no click handler of its
        // own.
        ComposableSingletonsDashboardScreen.playIcon()
    }
}
