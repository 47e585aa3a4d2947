/*
 * Exercises the library storage through AudioViewModel alone, with no screen: inserting, ordering,
 * deleting by id and clearing. Each change is followed by awaitLibrary, and the assertions read
 * the list it returns.
 */
package com.fenvivio

import com.fenvivio.database.ExtractionItem
import com.fenvivio.state.AudioViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryDataTest {
    /**
     * Only title and date vary between rows. The other fields are fixed values the test never
     * checks.
     */
    private fun item(title: String, date: Long) =
        ExtractionItem(title = title, date = date, format = "MP3", duration = "Ready", size = "Ready", filePath = "")

    @Test
    fun insertListsNewestFirstAndDeletesByIdOrAll() {
        val model = AudioViewModel(RuntimeEnvironment.getApplication())
        // The later insert carries the older date, so only the id can put it on top.
        model.insertExtraction(item("first", 2_000))
        awaitLibrary(model) { it.size == 1 }
        model.insertExtraction(item("second", 1_000))
        val both = awaitLibrary(model) { it.size == 2 }
        assertEquals(listOf("second", "first"), both.map { it.title })

        // An id 100 past the largest stored one matches no row. The assertion below shows that
        // only "second" went, leaving "first".
        model.deleteExtraction(both.maxOf { it.id } + 100)
        model.deleteExtraction(both.single { it.title == "second" }.id)
        assertEquals(listOf("first"), awaitLibrary(model) { it.size < 2 }.map { it.title })

        model.deleteAllExtractions()
        awaitLibrary(model) { it.isEmpty() }
    }
}
