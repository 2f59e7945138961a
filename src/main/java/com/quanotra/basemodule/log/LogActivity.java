/*
 * Shows the in-memory log kept by LogStore in a scrolling list with dividers and lets the user
 * narrow it. A search box and a radio group each build a new LogAdapter from LogStore.getEntries()
 * and swap it into the shared RecyclerView field. The search keeps titles that start with the
 * typed text, and the radio group keeps either non-error or error entries. Each change builds a
 * new result list, and nothing here modifies the store itself.
 */
package com.quanotra.basemodule.log;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.basemodule.DrawableRes;
import com.quanotra.basemodule.IdRes;
import com.quanotra.basemodule.LayoutRes;
import com.quanotra.basemodule.MenuRes;
import com.quanotra.basemodule.log.db.LogEntry;

import java.util.LinkedList;
import java.util.List;

public class LogActivity extends AppCompatActivity
{
    /**
     * Assigned in onCreate after both listeners are registered; they only read it when the user
     * types or taps, by which time it is set.
     */
    private RecyclerView recyclerView;

    /**
     * Returns a new list of entries whose title starts with query, ignoring case, in the store's
     * order; for example, query "net" keeps "Network error" but not "No network".
     */
    private LinkedList<LogEntry> searchLogs(String query)
    {
        LinkedList<LogEntry> list = new LinkedList<>();
        List<LogEntry> logEntries = LogStore.getEntries();
        LogEntry entry;

        for (int i = 0; i < logEntries.size(); i++) {
            entry = logEntries.get(i);

            if (entry.getTitle().toLowerCase().startsWith(query.toLowerCase())) {
                list.add(entry);
            }
        }

        return list;
    }

    /**
     * When debugOnly is true it keeps entries whose isError() is false, and when false it keeps
     * only error entries, so each entry lands in exactly one of the two results.
     */
    private LinkedList<LogEntry> filterLogs(boolean debugOnly)
    {
        List<LogEntry> logEntries = LogStore.getEntries();
        LinkedList<LogEntry> list = new LinkedList<>();
        LogEntry entry;

        for (int i = 0; i < logEntries.size(); i++) {
            entry = logEntries.get(i);

            if (debugOnly) {
                if (!entry.isError()) {
                    list.add(entry);
                }
            } else {
                if (entry.isError()) {
                    list.add(entry);
                }
            }
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_log);
        SearchView searchView = findViewById(IdRes.logSearchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            public boolean onQueryTextChange(String s) {
                LogAdapter adapter;

                // Under three characters, such as "ne", the full list is shown and false is
                // returned; from "net" on, the prefix search result is shown and the change is
                // reported as handled.
                if (s.length() < 3) {
                    adapter = new LogAdapter(LogStore.getEntries());
                    recyclerView.setAdapter(adapter);
                    return false;
                } else {
                    adapter = new LogAdapter(searchLogs(s));
                    recyclerView.setAdapter(adapter);
                    return true;
                }
            }
        });
        recyclerView = findViewById(IdRes.logRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        RadioGroup radioGroup = findViewById(IdRes.radioGroup);
        // Any checked id other than the two filter buttons shows every entry again.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            LogAdapter adapter;

            if (checkedId == IdRes.rbDebug) {
                adapter = new LogAdapter(filterLogs(true));
            } else if (checkedId == IdRes.rbError) {
                adapter = new LogAdapter(filterLogs(false));
            } else {
                adapter = new LogAdapter(LogStore.getEntries());
            }

            recyclerView.setAdapter(adapter);
        });
        // This first adapter wraps the store's own list rather than a copy, so entries added later
        // through LogStore.addEntry are part of what it shows when the list redraws.
        final RecyclerView.Adapter<?> logAdapter = new LogAdapter(LogStore.getEntries());
        recyclerView.setAdapter(logAdapter);
        logAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.menu_log_activity, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /**
     * Binds each LogEntry to a row; the list passed in is held as given, not copied.
     */
    private class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
        private List<LogEntry> entries;

        public class LogViewHolder extends RecyclerView.ViewHolder
        {
            private final ImageView icon;
            private final TextView message;
            private final TextView title;

            public LogViewHolder(View view) {
                super(view);
                icon = view.findViewById(IdRes.imgErrorIcon);
                message = view.findViewById(IdRes.tvLogErrorMsg);
                title = view.findViewById(IdRes.tvTitle);
            }
        }

        public LogAdapter(List<LogEntry> entries) {
            this.entries = entries;
        }

        @Override
        public void onBindViewHolder(final LogViewHolder holder, int position) {
            final LogEntry entry = entries.get(position);
            // Error entries get the error icon and all others the message icon; title and message
            // are trimmed before display.
            holder.icon.setImageResource(entry.isError() ? DrawableRes.log_error : DrawableRes.log_msg);
            holder.message.setText(entry.getMessage().trim());
            holder.title.setText(entry.getTitle().trim());
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated through the activity's inflater without attaching to parent, since
            // RecyclerView adds them itself.
            View view = getLayoutInflater().inflate(LayoutRes.log_list_item, parent, false);
            return new LogViewHolder(view);
        }
    }
}
