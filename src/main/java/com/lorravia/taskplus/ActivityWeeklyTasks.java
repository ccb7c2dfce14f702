/*
 * Shows the repeating tasks in a list that fills itself in the background. onCreate puts an empty
 * adapter on the list, then starts loader 0, whose CursorLoader queries the tasks provider and
 * hands each finished cursor to the adapter. The provider ties that cursor to CONTENT_URI, so any
 * write through the provider makes the loader query again and swap the new cursor in.
 */
package com.lorravia.taskplus;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

/**
 * Lists the repeating tasks (TaskRepetition = 1) in start-time order, drawn by
 * CursorAdapterWeeklyTasks.
 */
public class ActivityWeeklyTasks extends AppCompatActivity {

    private static final int TASK_LOADER = 0;
    CursorAdapterWeeklyTasks adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_tasks);
        // The adapter starts with no cursor, so the list stays empty until the first load
        // finishes.
        adapter = new CursorAdapterWeeklyTasks(this, null);
        ((ListView) findViewById(R.id.list_weekly_tasks)).setAdapter(adapter);

        getSupportLoaderManager().initLoader(TASK_LOADER, null, new LoaderManager.LoaderCallbacks<Cursor>() {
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
                // The ORDER BY rides inside the selection while sortOrder stays null. The provider
                // passes both to SQLite unchanged, so rows come out sorted by hour and then by
                // minute, e.g. 7:30 before 8:05.
                return new CursorLoader(ActivityWeeklyTasks.this,
                        ContractTasks.ContractTasksEntry.CONTENT_URI,
                        projection,
                        "TaskRepetition = 1 ORDER BY HourStart , MinuteStart",
                        null,
                        null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                adapter.swapCursor(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                adapter.swapCursor(null);
            }
        });
    }
}
