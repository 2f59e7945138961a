/*
 * Empty abstract Room database; AppDataBase_Impl supplies its schema and helpers.
 */
package com.quanotra.basemodule.updatechecker;

import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {
}
