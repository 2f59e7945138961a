/*
 * Immutable, serializable log record holding a title, message and error flag, set once in the
 * constructor and read by LogActivity's filters and rows.
 */
package com.quanotra.basemodule.log.db;

import java.io.Serializable;

public class LogEntry implements Serializable
{
    private String title;
    private String message;
    private boolean error;

    public LogEntry(String title, String message, boolean error) {
        this.title = title;
        this.message = message;
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isError() {
        return error;
    }
}
