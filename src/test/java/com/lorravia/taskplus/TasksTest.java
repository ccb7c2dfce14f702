/*
 * Runs the task features end to end in Robolectric. Tasks are made through ActivityNewTask or
 * written straight through TestSupport and TaskSaver, read back from the provider with queryTasks,
 * and checked on the lists of MainActivity and ActivityWeeklyTasks. List contents arrive through
 * CursorLoaders that reload after each provider write, so list checks wait with idleUntilRows or
 * idleUntil instead of a single idle. Status values in the database are 0 for open, 1 for done and
 * 2 for not done.
 */
package com.lorravia.taskplus;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.lorravia.taskplus.TestSupport.idle;
import static com.lorravia.taskplus.TestSupport.idleUntil;
import static com.lorravia.taskplus.TestSupport.idleUntilRows;
import static com.lorravia.taskplus.TestSupport.pickDate;
import static com.lorravia.taskplus.TestSupport.pickTime;
import static com.lorravia.taskplus.TestSupport.queryTasks;
import static com.lorravia.taskplus.TestSupport.saveTaskToday;
import static com.lorravia.taskplus.TestSupport.setStatus;
import static com.lorravia.taskplus.TestSupport.statusOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 to 10 and 12: tasks made on the new-task screen, kept by the tasks provider and listed,
 * marked and deleted on the DAY, WEEK, OVERVIEW and weekly tasks screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * This is the application context, used for provider reads and writes outside any screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds and shows MainActivity, then runs the main looper until idle. Loader results may
     * still arrive after it returns.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static ActivityNewTask startNewTask(Intent intent) {
        ActivityNewTask screen = Robolectric.buildActivity(ActivityNewTask.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Reads whether the toolbar menu currently shows the item; this is how the editor offers or
     * withholds save and delete.
     */
    private static boolean menuShows(ActivityNewTask screen, int id) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    /**
     * Returns the text of the task view in the row at a child index, meaning a position among the
     * rows currently on screen.
     */
    private static String rowText(ListView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.task)).getText().toString();
    }

    @Test
    public void newTaskFromTheFabIsSavedAndListedOnTheDayAndWeekTabs() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewTask.class.getName(), intent.getComponent().getClassName());
        ActivityNewTask screen = startNewTask(intent);
        Calendar today = Calendar.getInstance();

        ((EditText) screen.findViewById(R.id.task_name)).setText("Read a book");
        ((EditText) screen.findViewById(R.id.task_description)).setText("Chapter one");
        // The start date is today, so this is a task the DAY tab selects by its stored date.
        pickDate(screen.findViewById(R.id.task_start_date),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        pickTime(screen.findViewById(R.id.task_start_time), 9, 5);
        // Save stays hidden with only a start time and shows once the end time is picked as well.
        // After saving it is hidden again.
        assertFalse(menuShows(screen, R.id.action_save));
        pickTime(screen.findViewById(R.id.task_end_time), 10, 15);
        assertTrue(menuShows(screen, R.id.action_save));

        shadowOf(screen).clickMenuItem(R.id.action_save);
        idle();
        assertFalse(menuShows(screen, R.id.action_save));
        // No toast means the save raised no complaint.
        assertEquals(0, ShadowToast.shownToastCount());
        try (Cursor cursor = queryTasks(context, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Read a book", cursor.getString(cursor.getColumnIndex("Name")));
            // MonthStart is stored zero-based, as Calendar.MONTH gives it.
            assertEquals(today.get(Calendar.MONTH), cursor.getInt(cursor.getColumnIndex("MonthStart")));
            assertEquals(today.get(Calendar.DAY_OF_MONTH), cursor.getInt(cursor.getColumnIndex("DayStart")));
            assertEquals(9, cursor.getInt(cursor.getColumnIndex("HourStart")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("TaskRepetition")));
        }

        ListView day = main.findViewById(R.id.list_day);
        idleUntilRows(day, 1);
        assertEquals("Read a book", rowText(day, 0));
        // Times print as two-digit hours and minutes, so 9:05 to 10:15 reads '09:05 - 10:15'.
        assertEquals("09:05 - 10:15", ((TextView) day.getChildAt(0).findViewById(R.id.time)).getText().toString());
        ListView week = main.findViewById(R.id.list_overview);
        // The WEEK tab's list holds two rows for this one task, and the task is row 1.
        idleUntilRows(week, 2);
        assertEquals("Read a book", rowText(week, 1));
    }

    @Test
    public void newTaskScreenTrimsLongNamesAndRefusesBadEndDates() {
        ActivityNewTask screen = startNewTask(new Intent());
        EditText name = screen.findViewById(R.id.task_name);
        // 29 characters are cut to the first 25, with a toast asking for a shorter name.
        name.setText("A name of thirty characters..");
        assertEquals(25, name.getText().length());
        assertEquals("Task name is too long. Consider a shorter one?", ShadowToast.getTextOfLatestToast());

        pickDate(screen.findViewById(R.id.task_start_date), 2026, 5, 15);
        EditText endDate = screen.findViewById(R.id.task_end_date);
        // The open start picker is remembered. The next assert can then show that clicking the end
        // date opened no new dialog while weekly is unchecked.
        android.app.Dialog startPicker = TestSupport.latestDialog();
        endDate.performClick();
        assertSame(startPicker, TestSupport.latestDialog());
        assertEquals("Only weekly tasks can have end date!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.task_weekly_checkbox).performClick();
        // With weekly checked, each refused end date names the first part found too early. The
        // start day itself gives the day message, an earlier month index in the same year gives
        // the month message, and an earlier year gives the year message. The field stays empty
        // throughout.
        pickDate(endDate, 2026, 5, 15);
        assertEquals("End day cannot be before start day!", ShadowToast.getTextOfLatestToast());
        pickDate(endDate, 2026, 4, 20);
        assertEquals("End month cannot be before start month!", ShadowToast.getTextOfLatestToast());
        pickDate(endDate, 2025, 11, 20);
        assertEquals("End year cannot be before start year!", ShadowToast.getTextOfLatestToast());
        assertEquals("", endDate.getText().toString());
        // Month index 6 is shown as 07, and the year as its last two digits.
        pickDate(endDate, 2026, 6, 1);
        assertEquals("07/01/26", endDate.getText().toString());
        // A refused date leaves the accepted one in place: the picker opens on it again.
        pickDate(endDate, 2026, 5, 10);
        assertEquals("07/01/26", endDate.getText().toString());
        endDate.performClick();
        // The picker reopens on month index 6, the accepted date, not on the refused one.
        assertEquals(6, ((android.app.DatePickerDialog) TestSupport.latestDialog()).getDatePicker().getMonth());
    }

    @Test
    public void weeklyTaskStoresOneRepeatingRowAndAWeeklyCopyAcrossTheYearEnd() {
        ActivityNewTask screen = startNewTask(new Intent());
        ((EditText) screen.findViewById(R.id.task_name)).setText("Swim");
        // The task starts on day 28 of month index 11 and ends on day 18 of month index 0 of the
        // next year, so the weekly copies must cross the year end.
        pickDate(screen.findViewById(R.id.task_start_date), 2026, 11, 28);
        pickTime(screen.findViewById(R.id.task_start_time), 7, 0);
        pickTime(screen.findViewById(R.id.task_end_time), 8, 0);
        screen.findViewById(R.id.task_weekly_checkbox).performClick();
        pickDate(screen.findViewById(R.id.task_end_date), 2027, 0, 18);
        shadowOf(screen).clickMenuItem(R.id.action_save);

        // The repeating row keeps the start day.
        try (Cursor weekly = queryTasks(context, "TaskRepetition = 1")) {
            assertEquals(1, weekly.getCount());
            weekly.moveToFirst();
            assertEquals(28, weekly.getInt(weekly.getColumnIndex("DayStart")));
        }
        // One copy a week from the start; the end day, 18 January, gets none.
        String[] expected = {"2026-11-28", "2027-0-4", "2027-0-11"};
        // Columns 2, 3 and 4 hold year, month and day, as the expected strings show. Day 28 plus 7
        // passes the 31 days of month 11 to day 4 of month 0, then day 11, and ordering by _id
        // keeps the order the copies were written.
        try (Cursor copies = queryTasks(context, "TaskRepetition = 0 ORDER BY _id")) {
            assertEquals(expected.length, copies.getCount());
            for (String date : expected) {
                copies.moveToNext();
                assertEquals(date, copies.getInt(2) + "-" + copies.getInt(3) + "-" + copies.getInt(4));
            }
        }
    }

    @Test
    public void unsavedChangesAskToDiscardOrKeepEditing() {
        ActivityNewTask untouched = startNewTask(new Intent());
        // With nothing typed, back finishes the screen at once without asking.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        ActivityNewTask screen = startNewTask(new Intent());
        ((EditText) screen.findViewById(R.id.task_name)).setText("Walk");
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unsaved changes", shadowOf(dialog).getTitle());
        // The negative button closes the dialog and leaves the screen open for more editing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // The toolbar's up button asks the same question, and its positive button, Discard,
        // finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOpenTasksRowOpensItAndDeleteRemovesOnlyThatTask() {
        // Both rows are written before MainActivity starts, so its first load already holds them.
        saveTaskToday(context, "Old task", 6, 0);
        saveTaskToday(context, "Kept task", 7, 0);
        MainActivity main = startMain();
        ListView day = main.findViewById(R.id.list_day);
        idleUntilRows(day, 2);

        // Row 0 is Old task, the earlier start. Tapping it opens the editor with the task's row
        // URI as data.
        day.getChildAt(0).findViewById(R.id.task_layout).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        long id;
        try (Cursor cursor = queryTasks(context, "Name = ?", "Old task")) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        // The expected URI is built from the _id found by name, which is column 0 of the full row.
        assertEquals(ContentUris.withAppendedId(ContractTasks.ContractTasksEntry.CONTENT_URI, id), edit.getData());
        ActivityNewTask screen = startNewTask(edit);
        assertTrue(menuShows(screen, R.id.action_delete));

        // Delete finishes the editor at once. The provider's change notice then reloads the DAY
        // list down to the kept task.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertTrue(screen.isFinishing());
        try (Cursor cursor = queryTasks(context, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // Column 1 is Name.
            assertEquals("Kept task", cursor.getString(1));
        }
        idleUntilRows(day, 1);
        assertEquals("Kept task", rowText(day, 0));
    }

    @Test
    public void dayTabListsTodayByStartTimeAndMarksDoneNotDoneAndReset() {
        // Late is saved first and Early second, so the order on screen comes from the start-time
        // sort, not from insertion.
        saveTaskToday(context, "Late", 14, 0);
        saveTaskToday(context, "Early", 8, 30);
        MainActivity main = startMain();
        final ListView day = main.findViewById(R.id.list_day);
        idleUntilRows(day, 2);
        assertEquals("Early", rowText(day, 0));
        assertEquals("Late", rowText(day, 1));

        // A tap on the dot reveals the choices. dot_yes writes status 1 at once, while the icon
        // waits for the reload.
        day.getChildAt(0).findViewById(R.id.dot).performClick();
        idle();
        day.getChildAt(0).findViewById(R.id.dot_yes).performClick();
        assertEquals(1, statusOf(context, "Early"));
        idleUntil("Early shown done", () -> shows(day, 0, R.drawable.icon_completed));

        day.getChildAt(1).findViewById(R.id.dot).performClick();
        idle();
        // dot_no writes status 2, and after the reload the row shows the not-completed icon.
        day.getChildAt(1).findViewById(R.id.dot_no).performClick();
        assertEquals(2, statusOf(context, "Late"));
        idleUntil("Late shown not done", () -> shows(day, 1, R.drawable.icon_not_completed));

        // A long press writes 0 straight away, and the icon goes invisible after the reload.
        day.getChildAt(0).findViewById(R.id.dot).performLongClick();
        assertEquals(0, statusOf(context, "Early"));
        idleUntil("Early shown open", () ->
                day.getChildAt(0).findViewById(R.id.completionstatus).getVisibility() == View.INVISIBLE);
    }

    /**
     * Returns true when the row at that index shows its status icon and the icon was made from the
     * given drawable resource.
     */
    private static boolean shows(ListView list, int row, int icon) {
        ImageView status = list.getChildAt(row).findViewById(R.id.completionstatus);
        return status.getVisibility() == View.VISIBLE && shadowOf(status.getDrawable()).getCreatedFromResId() == icon;
    }

    @Test
    public void weekTabShowsEachDayOfThisWeekAndListsItsTasksOfItsOwnYear() {
        // A task on each day of this week, Sunday first, and one on the same day a year before.
        String[] labels = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        Calendar[] days = new Calendar[7];
        for (int slot = 0; slot < 7; slot++) {
            days[slot] = Calendar.getInstance();
            // Moves each Calendar to the weekday of its slot in this week. On a Wednesday
            // DAY_OF_WEEK is 4, so slot 0 adds 1 - 4 = -3 days to reach Sunday and slot 6 adds 3
            // to reach Saturday. The time of day stays as now, and each task ends one hour after
            // it starts.
            days[slot].add(Calendar.DATE, slot + 1 - days[slot].get(Calendar.DAY_OF_WEEK));
            Calendar end = (Calendar) days[slot].clone();
            end.add(Calendar.HOUR_OF_DAY, 1);
            new TaskSaver().saveTask(context, "Day " + slot, null, false, days[slot], end);
            // The same day a year earlier, with start equal to end. It must never appear, because
            // the week list matches the year as well.
            Calendar yearBefore = (Calendar) days[slot].clone();
            yearBefore.add(Calendar.YEAR, -1);
            new TaskSaver().saveTask(context, "A year before", null, false, yearBefore, yearBefore);
        }

        MainActivity main = startMain();
        ListView week = main.findViewById(R.id.list_overview);
        GridView grid = main.findViewById(R.id.grid2);
        TextView header = main.findViewById(R.id.week_date);
        for (int slot = 0; slot < 7; slot++) {
            View day = grid.getChildAt(slot);
            String date = String.valueOf(days[slot].get(Calendar.DAY_OF_MONTH));
            assertEquals(labels[slot], ((TextView) day.findViewById(R.id.day)).getText().toString());
            assertEquals(date, ((TextView) day.findViewById(R.id.date)).getText().toString());
            // Tapping a day's dot selects that day. The header then ends with its day of month,
            // and the list shows exactly two rows with that day's task as row 1, so the
            // year-before task is not among them.
            day.findViewById(R.id.dot).performClick();
            String name = "Day " + slot;
            idleUntil(name, () -> week.getChildCount() == 2 && name.equals(rowText(week, 1)));
            assertTrue(header.getText().toString().endsWith(", " + date));
        }

        // After the loop Saturday is selected, so row 1 is Day 6.
        week.getChildAt(1).findViewById(R.id.dot).performClick();
        idle();
        week.getChildAt(1).findViewById(R.id.dot_yes).performClick();
        assertEquals(1, statusOf(context, "Day 6"));
        idleUntil("the task shown done", () -> shows(week, 1, R.drawable.icon_completed));
    }

    @Test
    public void overviewShowsTheShareOfTodaysTasksDone() {
        saveTaskToday(context, "A", 8, 0);
        saveTaskToday(context, "B", 9, 0);
        // With one of two tasks done, the overview shows 50% and its message; with both done, it
        // shows 100%.
        setStatus(context, "A", 1);
        MainActivity main = startMain();
        TextView progress = main.findViewById(R.id.progress_text_view);
        TextView motivation = main.findViewById(R.id.progress_motivation);
        idleUntil("50%", () -> "50%".contentEquals(progress.getText()));
        assertEquals("A good start!", motivation.getText().toString());

        // The status is set while the screen is open, so the percentage can change only through
        // the provider's notice and the reload.
        setStatus(context, "B", 1);
        idleUntil("100%", () -> "100%".contentEquals(progress.getText()));
        assertEquals("Outstanding!", motivation.getText().toString());
    }

    @Test
    public void weeklyTasksScreenListsRepeatingTasksWithTheirStatusActions() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 18);
        Calendar finish = (Calendar) start.clone();
        // The repeating task runs for two weeks from today at hour 18. The one-day task is added
        // to show that the screen lists repeating rows only.
        finish.add(Calendar.DATE, 14);
        new TaskSaver().saveWeeklyTask(context, "Yoga class", null, start, finish, "test");
        saveTaskToday(context, "One day only", 8, 0);

        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_weekly_tasks, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWeeklyTasks.class.getName(), intent.getComponent().getClassName());
        // Opening this screen from the drawer also shows the in-development toast.
        assertEquals("This feature is in development. Stay tuned!", ShadowToast.getTextOfLatestToast());

        ActivityWeeklyTasks weekly = Robolectric.buildActivity(ActivityWeeklyTasks.class, intent).setup().get();
        ListView list = weekly.findViewById(R.id.list_weekly_tasks);
        idleUntilRows(list, 1);
        assertEquals("Yoga class", rowText(list, 0));

        list.getChildAt(0).findViewById(R.id.dot).performClick();
        idle();
        list.getChildAt(0).findViewById(R.id.dot_no).performClick();
        idleUntil("the weekly task shown not done", () -> shows(list, 0, R.drawable.icon_not_completed));
        try (Cursor cursor = queryTasks(context, "TaskRepetition = 1")) {
            cursor.moveToFirst();
            // The status is written to the single repeating row, here 2 for not done.
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("TaskStatus")));
        }
        list.getChildAt(0).findViewById(R.id.dot).performLongClick();
        idleUntil("the weekly task shown open", () ->
                list.getChildAt(0).findViewById(R.id.completionstatus).getVisibility() == View.INVISIBLE);
        ShadowToast.reset();
        // A long press on a task that is already open changes nothing and shows no toast.
        list.getChildAt(0).findViewById(R.id.dot).performLongClick();
        assertEquals(0, ShadowToast.shownToastCount());
        list.getChildAt(0).findViewById(R.id.dot).performClick();
        idle();
        list.getChildAt(0).findViewById(R.id.dot_yes).performClick();
        idleUntil("the weekly task shown done", () -> shows(list, 0, R.drawable.icon_completed));

        // A selected task whose status changes is drawn with the small dot of its new status.
        list.getChildAt(0).findViewById(R.id.dot).performLongClick();
        idleUntil("the weekly task open again", () ->
                list.getChildAt(0).findViewById(R.id.completionstatus).getVisibility() == View.INVISIBLE);
        // The tap selects the open task. setStatus then writes 2 through the provider from outside
        // the screen, so only the reload can redraw the row.
        list.getChildAt(0).findViewById(R.id.dot).performClick();
        idle();
        setStatus(context, "Yoga class", 2);
        idleUntil("the selected task shown not done", () -> shows(list, 0, R.drawable.icon_not_completed));
        ImageView dot = list.getChildAt(0).findViewById(R.id.dot);
        assertEquals(R.drawable.dot_small, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void providerAnswersTheContractTypes() {
        Uri list = ContractTasks.ContractTasksEntry.CONTENT_URI;
        // getType answers the list type for the table URI and the item type for a URI with a
        // numeric id, here 3. No row 3 needs to exist, since only the URI's shape is matched.
        assertEquals(ContractTasks.ContractTasksEntry.CONTENT_LIST_TYPE, context.getContentResolver().getType(list));
        assertEquals(ContractTasks.ContractTasksEntry.CONTENT_ITEM_TYPE,
                context.getContentResolver().getType(ContentUris.withAppendedId(list, 3)));
    }
}
