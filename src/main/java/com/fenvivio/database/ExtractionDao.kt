/*
 * Room access to the `extractions` table. The Flow query re-emits the newest-first list after
 * table changes, and the suspending calls insert or delete rows.
 */
package com.fenvivio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExtractionDao {
    /**
     * Descending id order, combined with autoincrement ids, puts the most recent insert first.
     */
    @Query("SELECT * FROM extractions ORDER BY id DESC")
    fun getAllExtractions(): Flow<List<ExtractionItem>>

    /**
     * REPLACE makes an item with an existing id overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExtraction(item: ExtractionItem)

    /**
     * An id with no matching row deletes nothing.
     */
    @Query("DELETE FROM extractions WHERE id = :id")
    suspend fun deleteExtractionById(id: Int)

    @Query("DELETE FROM extractions")
    suspend fun deleteAllExtractions()
}
