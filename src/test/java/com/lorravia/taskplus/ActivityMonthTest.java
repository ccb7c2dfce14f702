/*
 * Drives the month screen opened from the drawer. It checks the header, cell count and first
 * weekday for the current month, steps forward through December into the next year and back, then
 * taps a day and follows it into the new-task screen. A Calendar kept on the first of the shown
 * month mirrors every step, so each expected value is computed rather than written in. The day the
 * test runs matters only through that starting month.
 */
package com.lorravia.taskplus;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import static com.lorravia.taskplus.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the month screen, opened from the drawer's daily tasks. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMonthTest {

    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * For a 30-day month starting on a Tuesday, this expects the header 'Month, year', 30 grid
     * cells and 'TUE' in cell 0. DAY_OF_WEEK runs from 1 for Sunday to 7, hence the minus one.
     */
    private static void assertShows(ActivityMonth screen, Calendar first) {
        assertEquals(MONTHS[first.get(Calendar.MONTH)] + ", " + first.get(Calendar.YEAR),
                ((TextView) screen.findViewById(R.id.month)).getText().toString());
        GridView grid = screen.findViewById(R.id.grid);
        assertEquals(first.getActualMaximum(Calendar.DATE), grid.getAdapter().getCount());
        assertEquals(DAYS[first.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) grid.getChildAt(0).findViewById(R.id.day)).getText().toString());
    }

    private static void step(ActivityMonth screen, int viewId, Calendar first, int months) {
        screen.findViewById(viewId).performClick();
        idle();
        first.add(Calendar.MONTH, months);
        assertShows(screen, first);
    }

    @Test
    public void monthStepsAcrossTheYearWithRealWeekdaysAndADayOpensTheNewTaskScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_daily_tasks, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMonth.class.getName(), intent.getComponent().getClassName());
        ActivityMonth screen = Robolectric.buildActivity(ActivityMonth.class, intent).setup().get();
        idle();

        Calendar first = Calendar.getInstance();
        // Pinning the day to 1 makes cell 0's weekday that of the month's first day. It also keeps
        // month steps from clamping, as adding a month to the 31st would.
        first.set(Calendar.DATE, 1);
        assertShows(screen, first);
        while (first.get(Calendar.MONTH) != Calendar.DECEMBER) {
            step(screen, R.id.next_month, first, 1);
        }
        int year = first.get(Calendar.YEAR);
        // From December, two steps reach February of the next year, and the two steps back return
        // to December of year.
        step(screen, R.id.next_month, first, 1);
        step(screen, R.id.next_month, first, 1);
        assertEquals(Calendar.FEBRUARY, first.get(Calendar.MONTH));
        assertEquals(year + 1, first.get(Calendar.YEAR));
        step(screen, R.id.previous_month, first, -1);
        step(screen, R.id.previous_month, first, -1);
        assertEquals(year, first.get(Calendar.YEAR));

        GridView grid = screen.findViewById(R.id.grid);
        // Child 14 is the 15th day. The intent therefore carries year, month index 11 and day 15,
        // and the new-task screen shows the month one-based and the year as two digits.
        grid.getChildAt(14).findViewById(R.id.dot).performClick();
        Intent newTask = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityNewTask.class.getName(), newTask.getComponent().getClassName());
        assertEquals(Arrays.asList(year, Calendar.DECEMBER, 15), newTask.getIntegerArrayListExtra("array_list"));
        ActivityNewTask newTaskScreen = Robolectric.buildActivity(ActivityNewTask.class, newTask).setup().get();
        assertEquals(String.format("12/15/%02d", year % 100),
                ((EditText) newTaskScreen.findViewById(R.id.task_start_date)).getText().toString());
    }
}
