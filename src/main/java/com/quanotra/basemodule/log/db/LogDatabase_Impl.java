/*
 * Concrete Room database for the single LogPojo table. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops, validates and opens the schema at version 1, then hands it to the
 * configured SQLite helper factory. Room calls these hooks as the file is opened. The invalidation
 * tracker watches LogPojo, and clearAllTables empties that table and compacts the file.
 */
package com.quanotra.basemodule.log.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class LogDatabase_Impl extends LogDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 1 is the schema version; the two strings after the delegate are
        // identity hashes that Room compares with the one stored in room_master_table to detect a
        // changed schema.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column types match what validateMigration expects: id is an autoincrementing
                // key, logTitle and logMsg may be null, and error is a non-null integer flag.
                db.execSQL("CREATE TABLE IF NOT EXISTS `LogPojo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `logTitle` TEXT, `logMsg` TEXT, `error` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in the master table's fixed row so later opens can
                // compare it with the expected one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3579b3a40463f0b336d3e8baef9ddf37\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `LogPojo`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first so the invalidation tracker and the registered callbacks
                // work with the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Each Column gives name, type, not-null flag and primary-key position; id is
                // position 1, the only key column.
                HashMap<String, TableInfo.Column> _columnsLogPojo = new HashMap<>(4);
                _columnsLogPojo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLogPojo.put("logTitle", new TableInfo.Column("logTitle", "TEXT", false, 0));
                _columnsLogPojo.put("logMsg", new TableInfo.Column("logMsg", "TEXT", false, 0));
                _columnsLogPojo.put("error", new TableInfo.Column("error", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysLogPojo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLogPojo = new HashSet<>(0);
                TableInfo _infoLogPojo = new TableInfo("LogPojo", _columnsLogPojo, _foreignKeysLogPojo, _indicesLogPojo);
                TableInfo _existingLogPojo = TableInfo.read(db, "LogPojo");

                // Any difference, for example logMsg declared NOT NULL in the existing table,
                // fails the open with both schemas printed in the message.
                if (!_infoLogPojo.equals(_existingLogPojo)) {
                    throw new IllegalStateException("Migration didn't properly handle LogPojo(com.quanotra.basemodule.log.db.LogPojo).\n"
                            + " Expected:\n" + _infoLogPojo + "\n"
                            + " Found:\n" + _existingLogPojo);
                }
            }
        }, "3579b3a40463f0b336d3e8baef9ddf37", "a3180e478cc898f4268d807e60527d8e");

        // The SQLite helper uses the configured file name and RoomOpenHelper as its callback, so
        // the delegate's schema steps run when the file is opened.
        SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _builder.name(config.name);
        _builder.callback(_openHelper);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();

        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "LogPojo");
    }

    @Override
    public void clearAllTables() {
        // This is blocking work, so calling it on the main thread throws.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LogPojo`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even if DELETE fails; the checkpoint flushes the write-ahead
            // log, and VACUUM, which SQLite rejects inside a transaction, is skipped while an
            // outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
