/*
 * Declares the Room database at schema version 1, with the single entity ExtractionItem, accessed
 * through ExtractionDao.
 */
package com.fenvivio.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ExtractionItem::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun extractionDao(): ExtractionDao
}
