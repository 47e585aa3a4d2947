/*
 * Both helpers pass the source URI, the view model's selected format and the current trim bounds
 * to saveAudioToLibrary, then clear their busy flag and act on the nullable result. Saving shows a
 * toast on success or failure, while sharing hands a non-null result to shareAudio and shows a
 * toast only on failure.
 */
package com.fenvivio.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.fenvivio.state.AudioViewModel

internal suspend fun saveTrimmedAudio(
    context: Context, uri: Uri, viewModel: AudioViewModel,
    trimStart: MutableFloatState, trimEnd: MutableFloatState,
    isSaving: MutableState<Boolean>
) {
    val result = saveAudioToLibrary(
        context, uri, viewModel.selectedFormat,
        trimStart.floatValue, trimEnd.floatValue
    )
    // The flag is reset before the result is checked, so the busy state clears whether saving
    // succeeded or not.
    isSaving.value = false
    if (result != null) {
        Toast.makeText(context, "Saved to Music/VidToAudio", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "Failed to save audio", Toast.LENGTH_SHORT).show()
    }
}

internal suspend fun shareTrimmedAudio(
    context: Context, uri: Uri, viewModel: AudioViewModel,
    trimStart: MutableFloatState, trimEnd: MutableFloatState,
    isSharing: MutableState<Boolean>
) {
    val result = saveAudioToLibrary(
        context, uri, viewModel.selectedFormat,
        trimStart.floatValue, trimEnd.floatValue
    )
    isSharing.value = false
    if (result != null) {
        shareAudio(context, result)
    } else {
        Toast.makeText(context, "Failed to prepare audio for sharing", Toast.LENGTH_SHORT).show()
    }
}
