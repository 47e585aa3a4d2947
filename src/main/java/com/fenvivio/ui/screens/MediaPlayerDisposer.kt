/*
 * Releases the MediaPlayer held in the shared state, if any, when its disposable effect leaves
 * composition.
 */
package com.fenvivio.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class MediaPlayerDisposer(
    private val mp: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        mp.value?.release()
    }
}
