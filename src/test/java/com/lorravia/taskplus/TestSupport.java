/*
 * Shared test helpers that drive the Robolectric main looper, the date and time pickers and the
 * tasks content provider. Every helper that posts UI work ends with idle(), and idleUntil repeats
 * it while loaders finish on a background thread. Rows are written through TaskSaver or the
 * resolver and read back by their Name column, so helpers given the same name act on the same
 * rows.
 */
package com.lorravia.taskplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: the looper, the pickers and the tasks provider. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, frames included. */
    static void idle() {
        // Advances the looper clock by 50 ms and runs every task due within that span, so short
        // delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The CursorLoaders load on a background thread: runs the main looper until the condition holds. */
    static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is 10 s of wall time, not looper time, because the load runs on a real
        // thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the check lets results the loader has already posted reach the UI
            // first.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                // A short real sleep gives the loader thread time to run between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the list shows the given number of rows. */
    static void idleUntilRows(ListView list, int rows) {
        // Both counts must match, because the adapter can hold the rows before layout, which only
        // runs while idling, has created the child views.
        idleUntil(rows + " rows", () -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a date field and sets the date in the picker that it opens. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // The month is zero-based, as in Calendar.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a time field and sets the time in the picker that it opens. */
    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) latestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Saves a one-day task today through TaskSaver, as the new-task screen does. */
    static void saveTaskToday(Context context, String name, int hour, int minute) {
        // Start is today at the given time with the current seconds, and finish is an hour later,
        // so 23:30 ends at 00:30 the next day.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        Calendar finish = (Calendar) start.clone();
        finish.add(Calendar.HOUR_OF_DAY, 1);
        new TaskSaver().saveTask(context, name, null, false, start, finish);
    }

    static Cursor queryTasks(Context context, String selection, String... selectionArgs) {
        return context.getContentResolver().query(ContractTasks.ContractTasksEntry.CONTENT_URI,
                new String[]{"_id", "Name", "YearStart", "MonthStart", "DayStart", "HourStart", "TaskStatus",
                        "TaskRepetition"},
                selection, selectionArgs, null);
    }

    static int statusOf(Context context, String name) {
        try (Cursor cursor = queryTasks(context, "Name = ?", name)) {
            // Reads the first matching row; the query gives no sort order, so with duplicate names
            // which row that is isn't fixed.
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("TaskStatus"));
        }
    }

    static void setStatus(Context context, String name, int status) {
        ContentValues values = new ContentValues();
        // Updates every row that has that name.
        values.put("TaskStatus", status);
        context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values,
                "Name = ?", new String[]{name});
    }
}
