/*
 * Describes one row of the extractions table; id defaults to 0 so inserts get a database-assigned
 * key, and only uriString may be null.
 */
package com.fenvivio.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "extractions")
data class ExtractionItem(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val title: String,
    val date: Long,
    val format: String,
    val duration: String,
    val size: String,
    val filePath: String,
    val uriString: String? = null
)
