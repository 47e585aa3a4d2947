/*
 * Runs the audio extraction service under Robolectric and checks what it yields: the returned
 * output path, the progress callbacks and the single command line logged under the FFmpegKit tag.
 */
package com.fenvivio

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FFmpegProcessingServiceTest {
    @Test
    fun buildsAndLogsTheCommandReportsProgressAndReturnsThePath() {
        val progress = mutableListOf<Float>()
        val result = runBlocking {
            FFmpegProcessingService.extractAudioWithNoiseReduction("clip.mp4", "WAV (Lossless)", "192", true) { progress += it }
        }

        assertTrue(result.getOrThrow().endsWith("/output_temp.wav"))
        assertEquals(1f, progress.last())
        // Matching the sorted copy shows that progress never goes backwards, and the line above
        // shows that it ends at 1.
        assertEquals(progress.sorted(), progress)
        val command = ShadowLog.getLogsForTag("FFmpegKit").single().msg
        assertTrue(command, command.contains("-i clip.mp4 -af \"afftdn=nf=-25\" -c:a pcm_s16le "))
        FFmpegProcessingService.cancelProcessing()
    }
}
