/*
 * Turns a task's name, description, and start and finish Calendars into ContentValues and inserts
 * rows through the ContentResolver at the tasks content URI. saveTask writes one row and keeps the
 * finish date only for repeating tasks. saveWeeklyTask writes one repeating row carrying the
 * caller's repetition value. It then calls saveTask once per week from the start day up to, but
 * not including, the finish day, moving the caller's start Calendar forward as it goes.
 * TaskStatus, TaskId and TaskNotification are written as 0 in every row.
 */
package com.lorravia.taskplus;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;

//Saves tasks to the tasks provider
public class TaskSaver {

    /**
     * These are the values stored in the TaskRepetition column: 0 for a single task and 1 for a
     * repeating one.
     */
    static final String DAILY_TASK="0";
    static final String WEEKLY_TASK="1";
    Calendar roll;

    /**
     * taskRepetition must not be null, because it is unboxed in the if tests. Neither Calendar is
     * modified here.
     */
    public void saveTask(Context context, String taskName, String taskDescription, Boolean taskRepetition, Calendar taskDateCalendarStart, Calendar taskDateCalendarFinish) {


        //Read date and time fields from the calendars
        Integer taskDateYearStart = taskDateCalendarStart.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 0.
        Integer taskDateMonthStartNumber = taskDateCalendarStart.get(Calendar.MONTH);
        Integer taskDateDayStart = taskDateCalendarStart.get(Calendar.DAY_OF_MONTH);

        Integer taskTimeHourStart = taskDateCalendarStart.get(Calendar.HOUR_OF_DAY);
        Integer taskTimeMinuteStart = taskDateCalendarStart.get(Calendar.MINUTE);

        Integer taskDateYearFinish = taskDateCalendarFinish.get(Calendar.YEAR);
        Integer taskDateMonthFinishNumber = taskDateCalendarFinish.get(Calendar.MONTH);
        Integer taskDateDayFinish = taskDateCalendarFinish.get(Calendar.DAY_OF_MONTH);

        Integer taskTimeHourFinish = taskDateCalendarFinish.get(Calendar.HOUR_OF_DAY);
        Integer taskTimeMinuteFinish = taskDateCalendarFinish.get(Calendar.MINUTE);


        //Put new task information in contentValues for writing to the tasks provider
        ContentValues values = new ContentValues();

        values.put("YearStart", taskDateYearStart);
        values.put("MonthStart", taskDateMonthStartNumber);
        values.put("DayStart", taskDateDayStart);
        values.put("DayOfWeekStart", "4");

        // Only repeating tasks keep a finish date, and the others store 0 in each finish-date
        // column. The finish hour and minute below are still taken from the finish Calendar in
        // both cases.
        if (taskRepetition) {
            values.put("YearFinish", taskDateYearFinish);
            values.put("MonthFinish", taskDateMonthFinishNumber);
            values.put("DayFinish", taskDateDayFinish);
            values.put("DayOfWeekFinish", "4");
        } else {

            values.put("YearFinish", "0");
            values.put("MonthFinish", "0");
            values.put("DayFinish", "0");
            values.put("DayOfWeekFinish", "0");
        }

        values.put("HourStart", taskTimeHourStart);
        values.put("MinuteStart", taskTimeMinuteStart);

        values.put("HourFinish", taskTimeHourFinish);
        values.put("MinuteFinish", taskTimeMinuteFinish);

        values.put("Name", taskName);

        // A null description is stored as the fixed text below instead.
        if (taskDescription != null) {
            values.put("Description", taskDescription);
        } else {
            values.put("Description", "No description");
        }

        values.put("TaskStatus", "0");
        if (taskRepetition) {
            values.put("TaskRepetition", WEEKLY_TASK);
        } else {
            values.put("TaskRepetition", DAILY_TASK);
        }
        values.put("TaskId", "0");
        values.put("DayRepetition","0");

        values.put("TaskNotification","0");

        //save the task to database

        context.getContentResolver().insert(ContractTasks.ContractTasksEntry.CONTENT_URI, values);

    }

    /**
     * The loop below moves taskDateCalendarStart forward and leaves it one weekly step at or past
     * the finish day. A caller that reuses that Calendar sees the changed date.
     */
    public void saveWeeklyTask(final Context context, String taskName, String taskDescription, Calendar taskDateCalendarStart, Calendar taskDateCalendarFinish,
                               String repetition) {
        //Read date and time fields from the calendars
        Integer taskDateYearStart = taskDateCalendarStart.get(Calendar.YEAR);
        Integer taskDateMonthStartNumber = taskDateCalendarStart.get(Calendar.MONTH);
        Integer taskDateDayStart = taskDateCalendarStart.get(Calendar.DAY_OF_MONTH);

        Integer taskTimeHourStart = taskDateCalendarStart.get(Calendar.HOUR_OF_DAY);
        Integer taskTimeMinuteStart = taskDateCalendarStart.get(Calendar.MINUTE);

        Integer taskDateYearFinish = taskDateCalendarFinish.get(Calendar.YEAR);
        Integer taskDateMonthFinishNumber = taskDateCalendarFinish.get(Calendar.MONTH);
        Integer taskDateDayFinish = taskDateCalendarFinish.get(Calendar.DAY_OF_MONTH);

        Integer taskTimeHourFinish = taskDateCalendarFinish.get(Calendar.HOUR_OF_DAY);
        Integer taskTimeMinuteFinish = taskDateCalendarFinish.get(Calendar.MINUTE);

        ContentValues values = new ContentValues();

        values.put("YearStart", taskDateYearStart);
        values.put("MonthStart", taskDateMonthStartNumber);
        values.put("DayStart", taskDateDayStart);
        values.put("DayOfWeekStart", "4");

            // The repeating row always stores the finish date, unlike saveTask's non-repeating
            // case.
            values.put("YearFinish", taskDateYearFinish);
            values.put("MonthFinish", taskDateMonthFinishNumber);
            values.put("DayFinish", taskDateDayFinish);
            values.put("DayOfWeekFinish", "4");



        values.put("HourStart", taskTimeHourStart);
        values.put("MinuteStart", taskTimeMinuteStart);

        values.put("HourFinish", taskTimeHourFinish);
        values.put("MinuteFinish", taskTimeMinuteFinish);

        values.put("Name", taskName);

        if (taskDescription != null) {
            values.put("Description", taskDescription);
        } else {
            values.put("Description", "No description");
        }

        values.put("TaskStatus", "0");

        values.put("TaskRepetition", WEEKLY_TASK);


        values.put("TaskId", "0");

        // DayRepetition takes the caller's string as given, whereas rows written by saveTask store
        // 0 here.
        values.put("DayRepetition",repetition);

        values.put("TaskNotification","0");

        //save the task to database

        context.getContentResolver().insert(ContractTasks.ContractTasksEntry.CONTENT_URI, values);

        // Shows the finish and start day-of-month values, with no separator before the second
        // label.
        Toast.makeText(context,"End calendar date:"+taskDateCalendarFinish.get(Calendar.DAY_OF_MONTH)+"Start calendar date:"+taskDateCalendarStart.get(Calendar.DAY_OF_MONTH),Toast.LENGTH_SHORT).show();

        //Save a single-day copy for each week until the finish day, which gets none. Days are
        //compared by year and day of year, so the time of day does not count.
        while(taskDateCalendarFinish.get(Calendar.YEAR) * 1000 + taskDateCalendarFinish.get(Calendar.DAY_OF_YEAR)
                > taskDateCalendarStart.get(Calendar.YEAR) * 1000 + taskDateCalendarStart.get(Calendar.DAY_OF_YEAR)){

            // Worked example: start on day 2 and finish on day 20 of the same year. The keys are
            // year*1000+2 and year*1000+20, so copies are saved for days 2, 9 and 16, and day 23
            // ends the loop. Multiplying the year by 1000 keeps the order right because a day of
            // year never exceeds 366. A finish on or before the start day saves no copies. Each
            // copy is non-repeating, so its finish-date columns and its TaskRepetition are 0.
            saveTask(context,taskName,taskDescription,false,taskDateCalendarStart,taskDateCalendarFinish);

            // add moves a whole week on, across month and year ends.
            taskDateCalendarStart.add(Calendar.DATE,7);

        }

    }
}
