/*
 * Backs the audio extraction screens: saved extractions come from Room as a StateFlow, while
 * Compose state holds the selected video and the output's title, duration, format and URI. Writes
 * run as viewModelScope coroutines, so they are cancelled when the ViewModel is cleared, at which
 * point onCleared also closes the database.
 */
package com.fenvivio.state

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.fenvivio.database.AppDatabase
import com.fenvivio.database.ExtractionItem
import com.fenvivio.database.ExtractionRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AudioViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each instance builds its own Room database on the named file, so separate instances each
     * open their own connection; it is closed when the ViewModel is cleared.
     */
    private val db = Room.databaseBuilder(
        application,
        AppDatabase::class.java,
        "sonic-extract-db"
    ).build()

    private val repository = ExtractionRepository(db.extractionDao())

    /**
     * One upstream query is shared by all collectors and kept alive for 5 seconds after the last
     * one leaves, so a quick resubscribe does not restart it; until Room first emits, readers see
     * an empty list.
     */
    val allExtractions: StateFlow<List<ExtractionItem>> = repository.allExtractions
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    var selectedVideoUri by mutableStateOf<Uri?>(null)

    var extractedAudioTitle by mutableStateOf("Extracted Audio")
    var extractedAudioDuration by mutableStateOf(0)
    var aiNoiseReductionEnabled by mutableStateOf(false)
    var selectedFormat by mutableStateOf("MP3")
    var extractedAudioUri by mutableStateOf<Uri?>(null)

    /**
     * Returns at once and the insert runs later, so callers cannot read the new row right after
     * calling.
     */
    fun insertExtraction(item: ExtractionItem) {
        viewModelScope.launch {
            repository.insert(item)
        }
    }

    fun deleteExtraction(id: Int) {
        viewModelScope.launch {
            repository.deleteById(id)
        }
    }

    fun deleteAllExtractions() {
        viewModelScope.launch {
            repository.deleteAll()
        }
    }

    override fun onCleared() {
        db.close()
    }
}
