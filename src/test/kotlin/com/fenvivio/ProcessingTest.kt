/*
 * Runs an extraction from the dashboard to its end, with the Compose clock moved by hand through
 * tap and finish. It then checks what lands in the library and the model. Most tests pick a real
 * file written to the cache directory. Two use content URIs instead: one backed by a registered
 * stream and one with nothing registered. The tests cover the step texts, copying the video, the
 * noise-reduction step, and the Stop and Continue choices after Cancel Process.
 */
package com.fenvivio

import android.net.Uri
import android.os.Looper
import com.fenvivio.database.ExtractionItem
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProcessingTest : AppTest() {
    /**
     * Each byte is its index truncated to a byte, so the pattern repeats every 256 bytes. The copy
     * can then be compared byte for byte.
     */
    private val videoBytes = ByteArray(4096) { it.toByte() }
    private lateinit var video: Uri

    @Before
    fun start() {
        app.openDashboard()
        val file = File(app.activity.cacheDir, "holiday.mp4")
        file.writeBytes(videoBytes)
        video = Uri.fromFile(file)
    }

    @Test
    fun extractionCopiesTheVideoSavesItAndOpensThePlayer() {
        app.pickVideo(video)
        app.extract(1_000)
        app.onNodeWithText("Extracting MP3 audio...").assertExists()
        app.onNodeWithText("Applying AI noise reduction...").assertDoesNotExist()
        finish()

        val model = app.model
        val item = awaitLibrary(model) { it.size == 1 }.single()
        // The stored uriString points at the app's own copy in filesDir, not at the picked cache
        // file, and filePath stays empty.
        val copy = File(Uri.parse(item.uriString).path!!)
        assertEquals(app.activity.filesDir, copy.parentFile)
        assertArrayEquals(videoBytes, copy.readBytes())
        assertEquals(model.extractedAudioTitle, item.title)
        assertEquals(model.selectedFormat, item.format)
        assertEquals("", item.filePath)
        assertEquals(Uri.fromFile(copy), model.selectedVideoUri)
        app.onNodeWithContentDescription("Play").assertExists()
    }

    @Test
    fun theVideoIsCopiedOffTheMainThread() {
        val readers = mutableSetOf<Thread>()
        val picked = Uri.parse("content://media/external/video/media/9")
        shadowOf(app.activity.contentResolver).registerInputStream(picked, object : ByteArrayInputStream(videoBytes) {
            // Each read records its calling thread, so the assertion below can show that reading
            // happened and never on the main looper's thread.
            override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { readers += Thread.currentThread() }
        })
        app.pickVideo(picked)
        app.extract(1_000)
        finish()

        awaitLibrary(app.model) { it.size == 1 }
        assertTrue(readers.isNotEmpty() && Looper.getMainLooper().thread !in readers)
    }

    @Test
    fun noiseFixAddsTheNoiseReductionStep() {
        app.onNodeWithText("Noise Fix").performClick()
        app.pickVideo(video)
        app.extract(2_500)
        app.onNodeWithText("Applying AI noise reduction...").assertExists()
    }

    @Test
    fun stopReturnsToTheDashboardAndSavesNothing() {
        app.pickVideo(video)
        app.extract(1_000)
        // Cancel Process opens a prompt and Stop ends the run. The marker check below shows that
        // no row was saved for it.
        tap("Cancel Process")
        tap("Stop")
        finish()

        app.onNodeWithText("Select Video & Extract").assertExists()
        assertNull(app.model.selectedVideoUri)
        // An empty library looks the same before and after it loads, so a marker row shows it has.
        app.model.insertExtraction(ExtractionItem(title = "marker", date = 1, format = "MP3", duration = "", size = "", filePath = ""))
        assertEquals(listOf("marker"), awaitLibrary(app.model) { it.isNotEmpty() }.map { it.title })
    }

    @Test
    fun continueFinishesAndAnUnreadableVideoIsSavedAsPicked() {
        // No stream is registered for this URI. The test expects the saved row to keep the picked
        // URI unchanged.
        val unreadable = Uri.parse("content://com.example.gone/video/7")
        app.pickVideo(unreadable)
        app.extract(1_000)
        tap("Cancel Process")
        tap("Continue")
        finish()

        val item = awaitLibrary(app.model) { it.size == 1 }.single()
        assertEquals(unreadable.toString(), item.uriString)
        app.onNodeWithContentDescription("Play").assertExists()
    }

    /** The spinners keep the clock paused, so a tap needs a frame to show its result. */
    private fun tap(text: String) {
        app.onNodeWithText(text).performClick()
        app.mainClock.advanceTimeBy(100)
    }

    /**
     * Moves the paused clock past the rest of the run, then lets it run freely and waits for
     * Compose to go idle.
     */
    private fun finish() {
        app.mainClock.advanceTimeBy(5_000)
        app.mainClock.autoAdvance = true
        app.waitForIdle()
    }
}
