/*
 * Abstract Room database type; LogDatabase_Impl supplies its concrete schema handling.
 */
package com.quanotra.basemodule.log.db;

import androidx.room.RoomDatabase;

public abstract class LogDatabase extends RoomDatabase
{
}
