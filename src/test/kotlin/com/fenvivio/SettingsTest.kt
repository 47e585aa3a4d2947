/*
 * Checks that the settings screen feeds the rest of the app. A format chosen there is stored with
 * the next extraction, and clearing the library empties it while the open player stays in place.
 */
package com.fenvivio

import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.fenvivio.database.ExtractionItem
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class SettingsTest : AppTest() {
    @Before
    fun start() = app.openDashboard()

    @Test
    fun theChosenFormatReachesTheNextExtraction() {
        app.onNodeWithContentDescription("Settings").performClick()
        app.onNodeWithText("WAV").performClick()
        assertEquals("WAV", app.model.selectedFormat)
        app.onNodeWithContentDescription("Back").performClick()

        // Sixty-four zero bytes are enough, since only the stored format is checked, not the
        // content.
        val video = File(app.activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        app.pickVideo(Uri.fromFile(video))
        app.extract(5_000)
        // Turning auto-advance back on lets the extraction finish without further manual clock
        // steps.
        app.mainClock.autoAdvance = true
        assertEquals("WAV", awaitLibrary(app.model) { it.isNotEmpty() }.single().format)
    }

    @Test
    fun clearLibraryEmptiesItAndBackReturnsToThePlayer() {
        val model = app.model
        model.insertExtraction(ExtractionItem(title = "Song", date = 1, format = "MP3", duration = "Ready", size = "Ready", filePath = "", uriString = "file:///sdcard/song.mp4"))
        awaitLibrary(model) { it.isNotEmpty() }
        app.onNodeWithText("Library").performClick()
        app.onNodeWithText("Song").performClick()
        app.onNodeWithContentDescription("Settings").performClick()

        app.onNodeWithText("Clear library").performClick()
        awaitLibrary(model) { it.isEmpty() }
        // Back from settings returns to the player that opened them. Back again returns to the
        // dashboard, where the cleared Song row is gone.
        app.onNodeWithContentDescription("Back").performClick()
        app.onNodeWithContentDescription("Play").assertExists()
        app.onNodeWithContentDescription("Back").performClick()
        app.onNodeWithText("Song").assertDoesNotExist()
    }
}
