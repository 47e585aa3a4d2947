/*
 * Plays the selected video's sound, lets the user mark a time range, and saves or shares that
 * range. PlayerScreen prepares a MediaPlayer for model.selectedVideoUri inside a DisposableEffect,
 * writes its duration to the model and resets the trim range to the whole clip. The play button
 * and RangeSlider then act on that player and on trimStart and trimEnd, both in milliseconds. Save
 * and Share set their busy flags, which disable the buttons, and hand the range and the flags to
 * coroutines on the main dispatcher. saveAudioToLibrary copies the range into a cache file and
 * then into the shared Music collection, and shareAudio opens the system chooser for a content
 * Uri.
 */
package com.fenvivio.ui.screens

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.fenvivio.state.AudioViewModel
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(
    model: AudioViewModel,
    onBack: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uri = model.selectedVideoUri
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    var isPlaying by remember { mutableStateOf(false) }
    val trimStart = remember { mutableFloatStateOf(0f) }
    val trimEnd = remember { mutableFloatStateOf(0f) }
    val isSaving = remember { mutableStateOf(false) }
    val isSharing = remember { mutableStateOf(false) }

    // Keyed on uri, so picking another video builds a new player. The returned MediaPlayerDisposer
    // is the effect's dispose result, run when the key changes or the screen leaves composition.
    DisposableEffect(uri) {
        // A source that can't be prepared leaves the player null, and the controls then do nothing.
        player.value = uri?.let {
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.setDataSource(context, it)
                // prepare() is synchronous, so the duration is ready as soon as it returns.
                mediaPlayer.prepare()
                mediaPlayer.setOnCompletionListener { isPlaying = false }
                mediaPlayer
            } catch (e: Exception) {
                // Releases the half-set-up player on failure, since it holds native resources.
                mediaPlayer.release()
                null
            }
        }
        // Duration in milliseconds, or 0 without a player; 0 collapses the slider range to 0..0.
        model.extractedAudioDuration = player.value?.duration ?: 0
        trimStart.floatValue = 0f
        // The whole clip is selected to start: a 90000 ms clip gives 0..90000.
        trimEnd.floatValue = model.extractedAudioDuration.toFloat()
        isPlaying = false
        MediaPlayerDisposer(player)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(model.extractedAudioTitle) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = onNavigateToSettings) {
                        Icon(Icons.Default.Settings, contentDescription = "Settings")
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
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Format: ${model.selectedFormat}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            FilledIconButton(
                onClick = {
                    player.value?.let {
                        if (it.isPlaying) it.pause() else it.start()
                        // Read back from the player after the call, so the icon follows the
                        // player's real state.
                        isPlaying = it.isPlaying
                    }
                },
                modifier = Modifier.size(72.dp)
            ) {
                Icon(
                    if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play"
                )
            }
            // The thumbs and the range are in milliseconds, so the labels below format them
            // directly.
            RangeSlider(
                value = trimStart.floatValue..trimEnd.floatValue,
                onValueChange = {
                    trimStart.floatValue = it.start
                    trimEnd.floatValue = it.endInclusive
                },
                valueRange = 0f..model.extractedAudioDuration.toFloat()
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(formatTime(trimStart.floatValue), color = MaterialTheme.colorScheme.onSurface)
                Text(formatTime(trimEnd.floatValue), color = MaterialTheme.colorScheme.onSurface)
            }
            // Launched on Main: the actions end with toasts and state writes after their I/O.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(
                    onClick = {
                        if (uri != null) {
                            isSaving.value = true
                            scope.launch(Dispatchers.Main) { saveTrimmedAudio(context, uri, model, trimStart, trimEnd, isSaving) }
                        }
                    },
                    enabled = !isSaving.value
                ) { Text("Save") }
                OutlinedButton(
                    onClick = {
                        if (uri != null) {
                            isSharing.value = true
                            scope.launch(Dispatchers.Main) { shareTrimmedAudio(context, uri, model, trimStart, trimEnd, isSharing) }
                        }
                    },
                    enabled = !isSharing.value
                ) { Text("Share") }
            }
        }
    }
}

/**
 * Drops the fraction of a second and leaves minutes uncapped: 75500 ms gives 75 s and "1:15",
 * while 3725000 ms gives "62:05".
 */
private fun formatTime(ms: Float): String {
    val totalSeconds = ms.toLong() / 1000
    return "%d:%02d".format(totalSeconds / 60, totalSeconds % 60)
}

/**
 * Copies the first audio track's samples from startMs to endMs into an MPEG-4 file, then stores
 * it in Music/VidToAudio. Returns the new MediaStore item, or null when nothing could be saved.
 */
internal suspend fun saveAudioToLibrary(
    context: Context,
    uri: Uri,
    format: String,
    startMs: Float,
    endMs: Float
): Uri? = withContext(Dispatchers.IO) {
    // The first word of the format, lowercased, becomes the extension: "MP3" gives "mp3".
    val extension = format.split(" ").first().lowercase(Locale.ROOT)
    // A timestamped name keeps this cache file apart from earlier ones; finally deletes it on
    // every path, early returns included.
    val trimmedFile = File(context.cacheDir, "trimmed_${System.currentTimeMillis()}.$extension")
    val extractor = MediaExtractor()
    try {
        extractor.setDataSource(context, uri, null)
        // Picks the first track whose MIME type starts with audio/. A file with none returns null,
        // and finally still releases the extractor.
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: return@withContext null
        extractor.selectTrack(track)
        // Converts milliseconds to microseconds after dropping the fraction: 1500.7f gives 1500,
        // then 1_500_000.
        val startUs = startMs.toLong() * 1000
        val endUs = endMs.toLong() * 1000
        // Seeking to the previous sync sample can land before startUs; the loop reads those
        // samples but skips writing them.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        val muxer = MediaMuxer(trimmedFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val outputTrack = muxer.addTrack(extractor.getTrackFormat(track))
        muxer.start()
        // One 1 MiB buffer is reused for every sample read.
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        var samples = 0
        while (true) {
            val size = extractor.readSampleData(buffer, 0)
            // Stops at the end of the track or at the first sample past endUs, so a sample exactly
            // at endUs is still kept.
            if (size < 0 || extractor.sampleTime > endUs) break
            if (extractor.sampleTime >= startUs) {
                // Timestamps are shifted so the output starts at zero: a sample at 2_300_000 with
                // startUs 2_000_000 is written at 300_000.
                info.set(0, size, extractor.sampleTime - startUs, extractor.sampleFlags)
                muxer.writeSampleData(outputTrack, buffer, info)
                samples++
            }
            extractor.advance()
        }
        // With no sample written the muxer can't finish a file, and stop() throws.
        try {
            muxer.stop()
        } finally {
            muxer.release()
        }
        // Reached only when stop() succeeded; an empty range publishes nothing.
        if (samples == 0) return@withContext null

        val values = ContentValues().apply {
            // The gallery name gets its own timestamp, and RELATIVE_PATH places the item under
            // Music/VidToAudio.
            put(MediaStore.Audio.Media.DISPLAY_NAME, "VidToAudio_${System.currentTimeMillis()}.$extension")
            put(MediaStore.Audio.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MUSIC}/VidToAudio")
        }
        val resolver = context.contentResolver
        // A null insert or a null output stream both end in null, and finally still removes the
        // cache file.
        val item = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            ?: return@withContext null
        resolver.openOutputStream(item)?.use { output ->
            trimmedFile.inputStream().use { it.copyTo(output) }
        } ?: return@withContext null
        item
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        extractor.release()
        trimmedFile.delete()
    }
}

/**
 * The read grant flag lets the receiving app open the content Uri without a storage permission of
 * its own; the chooser lets the user pick that app each time.
 */
internal fun shareAudio(context: Context, uri: Uri) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "audio/*"
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(send, "Share audio"))
}
