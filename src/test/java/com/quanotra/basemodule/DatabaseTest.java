/*
 * Checks that each Room database opens with its schema, keeps an inserted row across a close and
 * reopen of the same file, and then empties its table. The single test hands each database class,
 * its table and a parameterized insert to roundTrip, which reads every single-number result
 * through count.
 */
package com.quanotra.basemodule;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quanotra.basemodule.log.db.LogDatabase;
import com.quanotra.basemodule.updatechecker.AppDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Reads the first column of the first row, so the query must return at least one row; a
     * COUNT(*) query always does.
     */
    private static long count(SupportSQLiteDatabase db, String sql) {
        try (Cursor c = db.query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** Opens, inserts a row, reopens the same file, and empties the table off the main thread. */
    private static void roundTrip(Class<? extends RoomDatabase> type, String table, String insert, Object... values)
            throws InterruptedException {
        String name = type.getSimpleName() + ".db";
        RoomDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), type, name).build();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        // Room keeps its identity row in room_master_table under id 42, so finding that row proves
        // Room created the schema on this first open.
        assertEquals(1, count(sql, "SELECT COUNT(*) FROM room_master_table WHERE id = 42"));
        // The caller supplies the column list and the bound values; the table name is concatenated
        // in, so it must name a real table.
        sql.execSQL("INSERT INTO " + table + insert, values);
        db.close();

        // A second builder on the same file name opens the schema already on disk, so the count
        // below shows that the row survived the close.
        RoomDatabase reopened = Room.databaseBuilder(RuntimeEnvironment.getApplication(), type, name).build();
        sql = reopened.getOpenHelper().getWritableDatabase();
        assertEquals(1, count(sql, "SELECT COUNT(*) FROM " + table));
        // Room refuses clearAllTables on the main thread, so it runs on a worker; join makes the
        // clear finish before the next count.
        Thread worker = new Thread(reopened::clearAllTables);
        worker.start();
        worker.join();
        assertEquals(0, count(sql, "SELECT COUNT(*) FROM " + table));
        reopened.close();
    }

    @Test
    public void bothDatabasesKeepRowsAcrossReopenAndClear() throws InterruptedException {
        roundTrip(LogDatabase.class, "LogPojo", " (logTitle, logMsg, error) VALUES (?, ?, ?)", "Saver", "disk full", 1);
        roundTrip(AppDataBase.class, "UpdateInfo", " (a_n, v_c, v_n, u, s, lut, ip, err, u_d) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "FormPhoto", "2", "1.1", "https://example.org/app", "ok", 1L, 0, 0, 0);
    }
}
