/*
 * Passes inserts and deletions straight to the DAO and exposes its list flow, which is fetched
 * once at construction, as allExtractions.
 */
package com.fenvivio.database

import kotlinx.coroutines.flow.Flow

class ExtractionRepository(private val dao: ExtractionDao) {
    val allExtractions: Flow<List<ExtractionItem>> = dao.getAllExtractions()

    suspend fun insert(item: ExtractionItem) {
        dao.insertExtraction(item)
    }

    suspend fun deleteById(id: Int) {
        dao.deleteExtractionById(id)
    }

    suspend fun deleteAll() {
        dao.deleteAllExtractions()
    }
}
