/*
 * Stores and reads extraction records in the extractions table of a RoomDatabase. Inserts and
 * deletes each run inside performSuspending as a write transaction, while the list read is wrapped
 * by createFlow so callers collect it rather than call it once. The insert adapter is built once
 * in init and reused for every insert. Each method prepares its statement on the connection it is
 * handed and closes it before returning.
 */
package com.fenvivio.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class ExtractionDao_Impl(
  __db: RoomDatabase,
) : ExtractionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfExtractionItem: EntityInsertAdapter<ExtractionItem>

  init {
    this.__db = __db
    this.__insertAdapterOfExtractionItem = object : EntityInsertAdapter<ExtractionItem>() {
      // nullif turns an id of 0 into NULL so SQLite assigns a fresh key: id = 0 inserts a new row,
      // while id = 5 replaces row 5 through OR REPLACE.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `extractions` (`id`,`title`,`date`,`format`,`duration`,`size`,`filePath`,`uriString`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExtractionItem) {
        // Bind positions 1 to 8 must follow the column order in the query above.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.date)
        statement.bindText(4, entity.format)
        statement.bindText(5, entity.duration)
        statement.bindText(6, entity.size)
        statement.bindText(7, entity.filePath)
        // uriString is the only nullable column, so a null value is bound as SQL NULL.
        val _tmpUriString: String? = entity.uriString
        if (_tmpUriString == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpUriString)
        }
      }
    }
  }

  /**
   * The flags mark this as a write that runs inside a transaction.
   */
  public override suspend fun insertExtraction(item: ExtractionItem): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExtractionItem.insert(_connection, item)
  }

  public override fun getAllExtractions(): Flow<List<ExtractionItem>> {
    val _sql: String = "SELECT * FROM extractions ORDER BY id DESC"
    // Re-queries whenever the extractions table changes, emitting the full list again, newest id
    // first.
    return createFlow(__db, false, arrayOf("extractions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once, before the loop, so the code does not depend on the
        // column order SELECT * returns; a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfUriString: Int = getColumnIndexOrThrow(_stmt, "uriString")
        val _result: MutableList<ExtractionItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExtractionItem
          val _tmpId: Int
          // id is read as a Long and cut down to Int to match the entity field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpFormat: String
          _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          val _tmpDuration: String
          _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpUriString: String?
          if (_stmt.isNull(_columnIndexOfUriString)) {
            _tmpUriString = null
          } else {
            _tmpUriString = _stmt.getText(_columnIndexOfUriString)
          }
          _item = ExtractionItem(_tmpId,_tmpTitle,_tmpDate,_tmpFormat,_tmpDuration,_tmpSize,_tmpFilePath,_tmpUriString)
          _result.add(_item)
        }
        // An empty table yields an empty list, not null.
        _result
      } finally {
        // The statement is closed even when a column lookup or row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * An id with no matching row deletes nothing and raises no error.
   */
  public override suspend fun deleteExtractionById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM extractions WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      // A single step runs the delete; its result is not used.
      _stmt.step()
    }
  }

  /**
   * Removes every row, so the list flow next yields an empty list.
   */
  public override suspend fun deleteAllExtractions(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM extractions"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No converters are needed because every entity field is an Int, Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
