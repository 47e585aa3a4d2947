/*
 * Drives the dashboard through the Compose test rule in app and, after each click, checks both the
 * screen and the fields of the shared view model. Every test starts on the dashboard opened in the
 * @Before method. The tests cover picking and removing a video, the Noise Fix and Extract tabs,
 * library rows and the settings icon.
 */
package com.fenvivio

import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.fenvivio.database.ExtractionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class DashboardTest : AppTest() {
    /**
     * The last path segment is clip.mp4, and that is the text the first test expects on screen
     * once this video is picked.
     */
    private val video = Uri.parse("content://media/external/video/media/clip.mp4")

    @Before
    fun start() = app.openDashboard()

    @Test
    fun pickedVideoShowsAndExtractAudioOpensProcessing() {
        app.pickVideo(video)
        assertEquals(video, app.model.selectedVideoUri)
        app.onNodeWithText("clip.mp4").assertExists()

        app.extract(1_000)
        app.onNodeWithText("Cancel Process").assertExists()
    }

    @Test
    fun removeVideoAsksFirst() {
        app.pickVideo(video)
        app.onNodeWithContentDescription("Remove").performClick()
        // Cancel only closes the prompt and keeps the selection. Only Yes in the "Remove Video"
        // dialog clears it and brings back the empty-state button.
        app.onNodeWithText("Cancel").performClick()
        assertEquals(video, app.model.selectedVideoUri)

        app.onNodeWithContentDescription("Remove").performClick()
        app.onNodeWithText("Remove Video").assertExists()
        app.onNodeWithText("Yes").performClick()
        assertNull(app.model.selectedVideoUri)
        app.onNodeWithText("Select Video & Extract").assertExists()
    }

    @Test
    fun noiseFixAndExtractTabsSwitchNoiseReduction() {
        // The tabs set a model flag rather than leave the screen. Noise Fix turns
        // aiNoiseReductionEnabled on and Extract turns it off again.
        app.onNodeWithText("Noise Fix").performClick()
        assertTrue(app.model.aiNoiseReductionEnabled)
        app.onNodeWithText("Extract").performClick()
        assertFalse(app.model.aiNoiseReductionEnabled)
    }

    @Test
    fun libraryRowsOpenThePlayerOnlyWithAUri() {
        val model = app.model
        // This row has no uriString, so tapping it below leaves selectedVideoUri null and the
        // dashboard stays up, with Concert still listed.
        model.insertExtraction(ExtractionItem(title = "Old talk", date = 1_000, format = "M4A", duration = "Ready", size = "Ready", filePath = ""))
        awaitLibrary(model) { it.size == 1 }
        model.insertExtraction(ExtractionItem(title = "Concert", date = 2_000, format = "WAV", duration = "Ready", size = "Ready", filePath = "", uriString = "file:///sdcard/concert.mp4"))
        awaitLibrary(model) { it.size == 2 }

        app.onNodeWithText("Library").performClick()
        app.onNodeWithText("Old talk").performClick()
        app.onNodeWithText("Concert").assertExists()
        assertNull(model.selectedVideoUri)

        // A row with a uriString opens the player and copies its title, format and URI into the
        // model.
        app.onNodeWithText("Concert").performClick()
        app.onNodeWithContentDescription("Play").assertExists()
        assertEquals("Concert", model.extractedAudioTitle)
        assertEquals("WAV", model.selectedFormat)
        assertEquals(Uri.parse("file:///sdcard/concert.mp4"), model.selectedVideoUri)
    }

    @Test
    fun settingsIconOpensSettings() {
        app.onNodeWithContentDescription("Settings").performClick()
        app.onNodeWithText("Output format").assertExists()
    }
}
