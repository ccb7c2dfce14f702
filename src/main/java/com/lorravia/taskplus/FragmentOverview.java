/*
 * Shows the completion of today's tasks as a percentage, with an encouragement line that matches
 * it. onCreateView records today's year, month and day, then starts a loader that queries tasks
 * starting on that date. onLoadFinished counts all loaded rows and those with TaskStatus 1, then
 * writes the result into the two text views. onAttach checks that the hosting activity implements
 * ActionBarColorChanger, and onDetach clears that reference.
 */
package com.lorravia.taskplus;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

public class FragmentOverview extends Fragment{
    ActionBarColorChanger mCallback;
    Integer currentYear, currentMonth, currentDay;
    TextView progressTextView, progressMotivationTextView;
    private Integer tasks, tasksCompleted;
    private static final int TASK_LOADER = 0;

    public interface ActionBarColorChanger{
        void changeActionBarColorOverview();
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState){
        View fragmentOverview = layoutInflater.inflate(R.layout.fragment_overview, container, false);
        //Get current date
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March is 2), so MonthStart must be stored the same way for
        // today's tasks to match the query.
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        tasks = 0;
        tasksCompleted = 0;
        //Reference fragmentOverview views
        progressTextView = fragmentOverview.findViewById(R.id.progress_text_view);
        progressMotivationTextView = fragmentOverview.findViewById(R.id.progress_motivation);
        //Load today's tasks and show the completion progress
        LoaderManager.LoaderCallbacks<Cursor> loadertasks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                String[] projection = {
                        "_id",
                        "Name",
                        "HourStart",
                        "MinuteStart",
                        "HourFinish",
                        "MinuteFinish",
                        "TaskStatus"};
                // The start-time ordering is carried inside the selection text itself; the
                // sortOrder argument passed below is null.
                String selection = "YearStart = " + currentYear + " AND " +
                        "MonthStart = " + currentMonth + " AND " +
                        "DayStart = " + currentDay + " ORDER BY " +
                        "HourStart , " +
                        "MinuteStart";

                return new CursorLoader(getContext(), ContractTasks.ContractTasksEntry.CONTENT_URI,
                        projection, selection,null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                //How many Task are completed
                tasks = 0;
                tasksCompleted = 0;
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop never runs and progress stays 0.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    int taskStatusColumn = cursor.getColumnIndex("TaskStatus");
                    // TaskStatus must hold integer text; otherwise parseInt throws
                    // NumberFormatException.
                    Integer taskStatus = Integer.parseInt(cursor.getString(taskStatusColumn));
                    if(taskStatus == 1){
                        tasksCompleted++;
                        tasks++;
                    } else {
                        tasks++;
                    }
                    cursor.moveToNext();
                }
                Integer progress = 0;
                // The tasks != 0 check prevents division by zero. Integer division truncates, for
                // example 2 of 3 completed gives 200 / 3 = 66, shown as 66%.
                if(tasks != 0 && tasksCompleted != 0) {
                    progress = (tasksCompleted * 100) / tasks;
                }
                String stringProgress = progress.toString();
                progressTextView.setText(stringProgress + "%");
                // Progress always lies between 0 and 100, and the four ranges 0, 1–59, 60–99 and
                // 100 do not overlap, so exactly one message is set.
                if(progress == 0){
                    progressMotivationTextView.setText("Let's do something?");
                }
                if(progress == 100){
                    progressMotivationTextView.setText("Outstanding!");
                }
                if(progress >= 60 && progress < 100){
                    progressMotivationTextView.setText("Almost there!");
                }
                if(progress > 0 && progress < 60){
                    progressMotivationTextView.setText("A good start!");
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Counters return to zero when the loader's data is released.
                tasks = 0;
                tasksCompleted = 0;
            }
        };
        // initLoader reuses an existing loader with this id when the view is recreated, delivering
        // its last result instead of starting a new query.
        getLoaderManager().initLoader(TASK_LOADER, null, loadertasks);



        return fragmentOverview;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails at attach time if the host does not implement ActionBarColorChanger, and
        // it is rethrown with a message naming that interface.
        try {
            mCallback = (ActionBarColorChanger) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ActionBarColorChanger");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the fragment keeps no reference to an activity it has left.
        mCallback = null;
        super.onDetach();
    }
}
