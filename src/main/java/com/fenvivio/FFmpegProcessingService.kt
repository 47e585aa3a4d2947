/*
 * Builds an FFmpeg-style argument string from the chosen format, bitrate and noise-reduction flag,
 * logs it, then reports progress over about five seconds and returns the output path. It never
 * runs a process. The work runs on the IO dispatcher, and the callback receives fractions from
 * 0.01 to 1.0 before the Result is returned.
 */
package com.fenvivio

import android.util.Log
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object FFmpegProcessingService {

    /**
     * Simulates an FFmpeg extraction: builds the command line, logs it and
     * reports progress without executing anything.
     */
    suspend fun extractAudioWithNoiseReduction(
        videoUri: String,
        outputFormat: String,
        bitrate: String,
        enableNoiseReduction: Boolean,
        onProgress: (Float) -> Unit
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val cmdBuilder = StringBuilder()
            cmdBuilder.append("-i $videoUri ")
            
            // Apply audio processing parameters
            if (enableNoiseReduction) {
                // afftdn filter for noise reduction
                cmdBuilder.append("-af \"afftdn=nf=-25\" ")
            }
            
            // Only these three labels add codec arguments; any other label adds none, but the path
            // below still takes its extension from the label.
            when (outputFormat) {
                "MP3 (Standard Audio)" -> cmdBuilder.append("-c:a libmp3lame -b:a ${bitrate}k ")
                "M4A (High Efficiency)" -> cmdBuilder.append("-c:a aac -b:a ${bitrate}k ")
                "WAV (Lossless)" -> cmdBuilder.append("-c:a pcm_s16le ")
            }
            
            // Uses the label's first word in lower case, e.g. "M4A (High Efficiency)" gives "m4a".
            val extension = outputFormat.split(" ").first().lowercase(Locale.ROOT)
            // The path is fixed, so every call with the same format returns the same path.
            val outputPath = "/storage/emulated/0/VidToAudio/output_temp.$extension"
            cmdBuilder.append(outputPath)
            
            Log.d("FFmpegKit", "Executing command: $cmdBuilder")

            // Simulate FFmpeg progress updates
            for (i in 1..100) {
                // 100 steps of 50 ms give about five seconds; a cancellation thrown here is an
                // Exception, so the catch below turns it into Result.failure.
                delay(50)
                onProgress(i / 100f)
            }

            Result.success(outputPath)
        } catch (e: Exception) {
            Log.e("FFmpegKit", "Extraction failed", e)
            Result.failure(e)
        }
    }

    fun cancelProcessing() {
        Log.d("FFmpegKit", "Cancelling FFmpeg execution...")
    }
}
