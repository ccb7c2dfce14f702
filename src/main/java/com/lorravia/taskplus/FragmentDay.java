/*
 * Builds the DAY tab. onCreateView inflates the page, puts an empty CursorAdapterTasksDay on its
 * list and starts loader 0 in this fragment's own LoaderManager. The loader asks the tasks
 * provider for one-day tasks whose stored year, month and day equal the current date, sorted by
 * start time. Each result replaces the adapter's cursor, and provider writes trigger a fresh
 * query.
 */
package com.lorravia.taskplus;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Calendar;

/**
 * The DAY tab: today's one-day tasks in start-time order, drawn by CursorAdapterTasksDay.
 */
public class FragmentDay extends Fragment {

    private static final int TASK_LOADER = 0;
    CursorAdapterTasksDay adapterDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_day, container, false);
        adapterDay = new CursorAdapterTasksDay(getContext(), null);
        ((ListView) rootView.findViewById(R.id.list_day)).setAdapter(adapterDay);

        getLoaderManager().initLoader(TASK_LOADER, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                String[] projection = {
                        "_id",
                        "Name",
                        "DayStart",
                        "HourStart",
                        "MinuteStart",
                        "HourFinish",
                        "MinuteFinish",
                        "TaskStatus"};
                // Today, read when the loader is made; the month is zero-based as stored.
                Calendar today = Calendar.getInstance();
                // The date numbers are concatenated into the SQL text, e.g. 'MonthStart = 5 AND
                // DayStart = 15' for day 15 of month index 5, with the ORDER BY after them.
                // TaskRepetition = 0 keeps out the repeating row of a weekly task; only its
                // one-day copies can match.
                return new CursorLoader(getContext(),
                        ContractTasks.ContractTasksEntry.CONTENT_URI,
                        projection,
                        "TaskRepetition = 0 AND " +
                                "YearStart = " + today.get(Calendar.YEAR) + " AND " +
                                "MonthStart = " + today.get(Calendar.MONTH) + " AND " +
                                "DayStart = " + today.get(Calendar.DAY_OF_MONTH) +
                                " ORDER BY HourStart , MinuteStart",
                        null,
                        null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                adapterDay.swapCursor(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Releases the cursor before the loader closes it, so the list never reads a
                // closed cursor.
                adapterDay.swapCursor(null);
            }
        });
        return rootView;
    }
}
