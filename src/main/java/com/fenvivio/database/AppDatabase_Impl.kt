/*
 * Implements AppDatabase for Room with a single `extractions` table, and hands out one lazily
 * built ExtractionDao_Impl. Room calls createOpenDelegate when it opens the database.
 * createAllTables creates the table and stores the identity hash in room_master_table.
 * onValidateSchema compares the live table with the expected columns, so any mismatch fails the
 * open. The invalidation tracker watches `extractions`, which lets observable queries see writes
 * to it.
 */
package com.fenvivio.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first extractionDao call and reused afterwards; lazy's default synchronized mode
   * gives concurrent first callers the same instance.
   */
  private val _extractionDao: Lazy<ExtractionDao> = lazy {
    ExtractionDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash is the one written into room_master_table at creation, so Room can compare it
    // with the stored value on later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "dc2b55b40b8e53f55f5c26e0b112ed90", "8e805cce2016a675b7f9a0b53e5b2bb2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row; `uriString` is the only
        // nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `extractions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `date` INTEGER NOT NULL, `format` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `filePath` TEXT NOT NULL, `uriString` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single identity row even if this runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc2b55b40b8e53f55f5c26e0b112ed90')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `extractions`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so writes to `extractions` reach observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsExtractions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type, notNull, primary-key position, default value and
        // created-from; `id` is the only key column, at position 1.
        _columnsExtractions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsExtractions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsExtractions.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, 1))
        _columnsExtractions.put("format", TableInfo.Column("format", "TEXT", true, 0, null, 1))
        _columnsExtractions.put("duration", TableInfo.Column("duration", "TEXT", true, 0, null, 1))
        _columnsExtractions.put("size", TableInfo.Column("size", "TEXT", true, 0, null, 1))
        _columnsExtractions.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
        // notNull is false here to match the nullable `uriString` column in the CREATE statement.
        _columnsExtractions.put("uriString", TableInfo.Column("uriString", "TEXT", false, 0, null,
            1))
        val _foreignKeysExtractions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExtractions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExtractions: TableInfo = TableInfo("extractions", _columnsExtractions,
            _foreignKeysExtractions, _indicesExtractions)
        val _existingExtractions: TableInfo = read(connection, "extractions")
        // Any difference in columns, foreign keys or indices returns a failed result whose message
        // lists the expected and the found table, and Room then refuses the open.
        if (!_infoExtractions.equals(_existingExtractions)) {
          return ValidationResult(false, """
              |extractions(com.fenvivio.database.ExtractionItem).
              | Expected:
              |""".trimMargin() + _infoExtractions + """
              |
              | Found:
              |""".trimMargin() + _existingExtractions)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables, so only `extractions` is tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "extractions")
  }

  public override fun clearAllTables() {
    // false means there are no foreign keys to handle while clearing; only rows of `extractions`
    // are deleted.
    super.performClear(false, "extractions")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out
      Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // The DAO's own list of required converters is registered under its class.
    _typeConvertersMap.put(ExtractionDao::class, ExtractionDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // The list is empty because version 1 has no auto-migrations.
    return _autoMigrations
  }

  public override fun extractionDao(): ExtractionDao = _extractionDao.value
}
