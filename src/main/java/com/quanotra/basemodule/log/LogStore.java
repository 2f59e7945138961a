/*
 * Holds log entries in one static, process-wide list that LogActivity reads directly through
 * getEntries().
 */
package com.quanotra.basemodule.log;

import com.quanotra.basemodule.log.db.LogEntry;

import java.util.LinkedList;

public class LogStore
{
    private static LinkedList<LogEntry> entries = new LinkedList<>();

    public static LinkedList<LogEntry> getEntries() {
        return entries;
    }

    public static final void addEntry(LogEntry entry) {
        // Once 100 entries are kept, drop the 50 oldest ones
        if (entries.size() >= 100) {
            for (int i = 0; i < 50; i++) {
                entries.removeFirst();
            }
        }

        entries.add(entry);
    }
}
