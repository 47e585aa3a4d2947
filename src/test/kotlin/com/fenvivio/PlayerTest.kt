/*
 * Checks the audio player screen against Robolectric's media shadows. ShadowMediaPlayer gives the
 * song URI a duration, ShadowMediaExtractor can give it an audio track, and the shadow content
 * resolver captures what a save writes. Each test sets up these shadows before openPlayer, then
 * checks playback, saving, sharing or the back button. Save and Share report through a toast or a
 * started activity, which the tests wait for with awaitMainThread.
 */
package com.fenvivio

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.fenvivio.database.ExtractionItem
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class PlayerTest : AppTest() {
    private val song = Uri.parse("content://media/external/video/media/42")
    /**
     * Consecutive bytes differ by 7, so the saved output has to match the track byte for byte, not
     * just in length.
     */
    private val trackBytes = ByteArray(2048) { (it * 7).toByte() }
    /**
     * storeOutput registers an output stream under this URI, and the Share test expects the same
     * URI in the send intent.
     */
    private val savedItem = Uri.parse("content://media/external/audio/media/1")

    @Before
    fun start() {
        app.openDashboard()
        // MediaInfo(5_000, 0) gives the song a 5000 ms duration with no preparation delay. The
        // model reports 5000 and the screen shows 0:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.activity, song), ShadowMediaPlayer.MediaInfo(5_000, 0))
    }

    /** Opens the player the way a user does: from the song's library row. */
    private fun openPlayer() {
        val model = app.model
        model.insertExtraction(ExtractionItem(title = "Song", date = 1, format = "M4A", duration = "Ready", size = "Ready", filePath = "", uriString = song.toString()))
        awaitLibrary(model) { it.isNotEmpty() }
        app.onNodeWithText("Library").performClick()
        app.onNodeWithText("Song").performClick()
        app.waitForIdle()
    }

    /**
     * aSourceWithoutAudioFailsToSave never calls this, so in that test the song has no track to
     * save.
     */
    private fun addAudioTrack() = ShadowMediaExtractor.addTrack(
        DataSource.toDataSource(app.activity, song), MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 2), trackBytes
    )

    private fun storeOutput() = ByteArrayOutputStream().also { shadowOf(app.activity.contentResolver).registerOutputStream(savedItem, it) }

    /**
     * Waits until a toast has been posted before reading its text, since the save may finish after
     * the click returns.
     */
    private fun awaitToast(): String {
        awaitMainThread { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun durationShowsAndPlayPauseTogglesThePlayer() {
        var player: MediaPlayer? = null
        // The create listener captures the MediaPlayer the app builds, so isPlaying is read off
        // that same instance.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        openPlayer()
        assertEquals(5_000, app.model.extractedAudioDuration)
        app.onNodeWithText("0:05").assertExists()

        app.onNodeWithContentDescription("Play").performClick()
        assertTrue(player!!.isPlaying)
        app.onNodeWithContentDescription("Pause").performClick()
        assertFalse(player!!.isPlaying)
    }

    @Test
    fun saveStoresTheAudioTrackInMusic() {
        addAudioTrack()
        val stored = storeOutput()
        openPlayer()
        app.onNodeWithText("Save").performClick()

        assertEquals("Saved to Music/VidToAudio", awaitToast())
        assertArrayEquals(trackBytes, stored.toByteArray())
        val values = shadowOf(app.activity.contentResolver).insertStatements.single().contentValues
        assertEquals("Music/VidToAudio", values.getAsString(MediaStore.Audio.Media.RELATIVE_PATH))
        // Only the prefix and the .m4a extension are fixed. The digits between them may differ
        // from run to run.
        assertTrue(values.getAsString(MediaStore.Audio.Media.DISPLAY_NAME).matches(Regex("VidToAudio_\\d+\\.m4a")))
    }

    @Test
    fun aSourceWithoutAudioFailsToSave() {
        openPlayer()
        app.onNodeWithText("Save").performClick()
        assertEquals("Failed to save audio", awaitToast())
    }

    @Test
    fun shareOffersTheSavedAudio() {
        addAudioTrack()
        storeOutput()
        openPlayer()
        app.onNodeWithText("Share").performClick()

        val shadow = shadowOf(app.activity)
        // The chooser may start after the click returns, so the test waits for it before taking it
        // off the queue.
        awaitMainThread { shadow.peekNextStartedActivity() != null }
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // ACTION_CHOOSER wraps the ACTION_SEND intent in EXTRA_INTENT, and that inner intent
        // carries the saved item's URI.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("audio/*", send.type)
        assertEquals(savedItem, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun backReturnsToTheDashboardAndClearsTheSelection() {
        openPlayer()
        app.onNodeWithContentDescription("Back").performClick()
        app.onNodeWithText("Song").assertExists()
        assertNull(app.model.selectedVideoUri)
    }
}
