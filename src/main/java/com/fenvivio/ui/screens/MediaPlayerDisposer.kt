package com.fenvivio.ui.screens

internal class MediaPlayerDisposer(
    private val mp: kotlin.jvm.internal.Ref.ObjectRef<android.media.MediaPlayer?>
) : androidx.compose.runtime.DisposableEffectResult {
    /**
     * Releases the player when the composition leaves; a null player is skipped.
     */
    override fun dispose() {
        mp.element?.release()
    }
}
