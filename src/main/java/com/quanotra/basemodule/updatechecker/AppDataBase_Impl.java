/*
 * Implements the Room database with one UpdateInfo table at schema version 1. createOpenHelper
 * wraps a RoomOpenHelper delegate in the SQLite helper built by the configured factory. The
 * delegate creates or drops the table, writes the identity hash, forwards create and open events
 * to the registered callbacks, and checks the live table against the expected columns. The
 * invalidation tracker watches only UpdateInfo, and clearAllTables empties that table inside a
 * transaction before compacting the file.
 */
package com.quanotra.basemodule.updatechecker;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDataBase_Impl extends AppDataBase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) fixes the schema version at 1. The two hash strings after the delegate are the
    // identity and legacy hashes that RoomOpenHelper compares with the row stored in
    // room_master_table when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // These columns must match the map in validateMigration exactly. id autoincrements, the
        // four INTEGER columns are NOT NULL, and the TEXT columns may hold null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UpdateInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `a_n` TEXT, `v_c` TEXT, `v_n` TEXT, `u` TEXT, `s` TEXT, `lut` INTEGER NOT NULL, `ip` INTEGER NOT NULL, `err` INTEGER NOT NULL, `u_d` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here equals the first hash passed to RoomOpenHelper. If the schema
        // changes without both being updated, the open check fails.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d04d268cd7f5518864083464c386478f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only UpdateInfo is dropped. room_master_table survives, and the INSERT OR REPLACE in
        // createAllTables overwrites its row.
        db.execSQL("DROP TABLE IF EXISTS `UpdateInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database reference is stored before the invalidation tracker is initialised and
        // before the callbacks run, so both can work with the open database.
        mDatabase = db;
        AppDataBase_Impl.this.internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsUpdateInfo = new HashMap<String, TableInfo.Column>(10);
        // The boolean marks NOT NULL, and the last argument is the position in the primary key: 1
        // for id, 0 for every other column.
        _columnsUpdateInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUpdateInfo.put("a_n", new TableInfo.Column("a_n", "TEXT", false, 0));
        _columnsUpdateInfo.put("v_c", new TableInfo.Column("v_c", "TEXT", false, 0));
        _columnsUpdateInfo.put("v_n", new TableInfo.Column("v_n", "TEXT", false, 0));
        _columnsUpdateInfo.put("u", new TableInfo.Column("u", "TEXT", false, 0));
        _columnsUpdateInfo.put("s", new TableInfo.Column("s", "TEXT", false, 0));
        _columnsUpdateInfo.put("lut", new TableInfo.Column("lut", "INTEGER", true, 0));
        _columnsUpdateInfo.put("ip", new TableInfo.Column("ip", "INTEGER", true, 0));
        _columnsUpdateInfo.put("err", new TableInfo.Column("err", "INTEGER", true, 0));
        _columnsUpdateInfo.put("u_d", new TableInfo.Column("u_d", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdateInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpdateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpdateInfo = new TableInfo("UpdateInfo", _columnsUpdateInfo, _foreignKeysUpdateInfo, _indicesUpdateInfo);
        final TableInfo _existingUpdateInfo = TableInfo.read(db, "UpdateInfo");
        // A mismatch in any column name, type, nullability or key position, or in the empty
        // foreign key and index sets, throws here. A migration that leaves another table shape
        // therefore stops the open instead of running against the wrong columns.
        if (! _infoUpdateInfo.equals(_existingUpdateInfo)) {
          throw new IllegalStateException("Migration didn't properly handle UpdateInfo(com.quanotra.basemodule.updatechecker.UpdateInfo).\n"
                  + " Expected:\n" + _infoUpdateInfo + "\n"
                  + " Found:\n" + _existingUpdateInfo);
        }
      }
    }, "d04d268cd7f5518864083464c386478f", "57d0a3960bfa0944dfb60ad6784b5b57");
    final SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    configBuilder.name(config.name);
    configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = configBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "UpdateInfo");
  }

  @Override
  public void clearAllTables() {
    // The delete and VACUUM run synchronously, so a call from the main thread throws here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UpdateInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction, so the checkpoint and VACUUM happen outside the
      // transaction. The full WAL checkpoint folds the log into the main file. VACUUM is skipped
      // while an outer transaction is still open, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
