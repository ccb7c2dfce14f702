/*
 * Shows the current Sunday-to-Saturday week as a grid header above a list of one day's tasks, and
 * switches the list to another weekday when a grid position is selected. onCreateView steps a
 * Calendar from today to fill seven slots with day of month, weekday and zero-based month. It
 * copies them into three parallel lists for the grid adapter and starts the loader whose id is
 * today's weekday. Loader ids 1..7 stand for slots 1..7: onCreateLoader turns a slot into a
 * content provider query on year, month and day, and onLoadFinished hands the cursor to the list
 * adapter. updateListView moves the selection by destroying the loader named by selectedDay and
 * restarting the new slot's id. onPause destroys the current loader, and onResume rebuilds the
 * week for the resume day and reselects today.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements AdapterWeek.reloadListView so the fragment can be handed to AdapterWeek as the
 * receiver of updateListView. All week state lives in fields shared by the lifecycle methods and
 * the loader callbacks.
 */
public class FragmentWeek extends Fragment implements AdapterWeek.reloadListView {

    ListView list ;
    /**
     * Header text made of a month name and a day of month; updateListView rewrites it on each
     * selection change.
     */
    TextView weekDateTextView;
    /**
     * Cursor adapter of the task list. Every loader id feeds this one adapter, so it shows
     * whichever load finished last.
     */
    CursorAdapterTasks adapterWeek;
    /**
     * Callbacks shared by all seven loader ids and rebuilt on each onCreateView. They read the
     * slot fields when a loader is created, not when the callbacks are built, so values refreshed
     * by onResume reach the next restartLoader.
     */
    LoaderManager.LoaderCallbacks<Cursor> mLoadManager;
    private static final int TASK_LOADER = 1;
    /**
     * dayOfWeek is today's Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday. dayOfWeekN is
     * slot N's weekday. Slot 1 is always this week's Sunday, so dayOfWeekN ends up equal to N,
     * which is also slot N's loader id.
     */
    private Integer dayOfWeek, dayOfWeek1, dayOfWeek2, dayOfWeek3, dayOfWeek4, dayOfWeek5, dayOfWeek6, dayOfWeek7;
    /**
     * Day of month of each slot. Across a month end the values drop back, for example 29, 30, 1,
     * 2.
     */
    private Integer dateOfWeek1, dateOfWeek2, dateOfWeek3, dateOfWeek4, dateOfWeek5, dateOfWeek6, dateOfWeek7;
    /**
     * Today's day of month; today's slot is filled with this value instead of one read after
     * stepping.
     */
    private Integer currentDate;
    /**
     * Zero-based month (Calendar.MONTH, 0 for January) of each slot; yearOfSlot and the MonthStart
     * clause both use this scale.
     */
    private Integer monthDayOfWeek1, monthDayOfWeek2, monthDayOfWeek3, monthDayOfWeek4, monthDayOfWeek5, monthDayOfWeek6, monthDayOfWeek7;
    /**
     * Today's year and zero-based month; yearOfSlot compares each slot month with currentMonth to
     * pick that slot's year.
     */
    private Integer currentYear,currentMonth;
    /**
     * The three lists are parallel and are handed to AdapterWeek. Index i in each describes slot i
     * + 1, the same index as grid position i.
     */
    private ArrayList<Integer> dateOfTheWeek = new ArrayList<>();
    private ArrayList<Integer> dayOfTheWeek = new ArrayList<>();
    private ArrayList<Integer> monthOfDayOfTheWeek = new ArrayList<>();
    /**
     * selectedDay is both the loader id passed to destroyLoader and the DayStart value in the
     * fallback query. selectedPosition is the grid position 0..6 of the selection; onResume sets
     * it to -2 to force a reselect.
     */
    Integer selectedDay, selectedMonthDayOfWeek,selectedPosition;
    AdapterWeek adapter;
    /**
     * Kept across view rebuilds, so the next onCreateView can still reach the previous grid and
     * detach its adapter.
     */
    CustomGridView grid;
    public Integer selectedTaskNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Position v (0..6) in the week grid maps to loader id v + 1.
    @Override
    public void updateListView(int v) {

        // Each branch runs only when v differs from the current selection, so tapping the already
        // selected day does nothing. The seven branches differ only in the slot they read. The old
        // loader is destroyed before selectedDay is reassigned, because destroyLoader needs the
        // previous id; assigning first would leave the old loader running. Example: v = 3 restarts
        // loader 4 and sets selectedDay to dayOfWeek4, which is 4, the id just started.
        if (v==0&&v!=selectedPosition) {
            selectedPosition=0;
            // selectedDay names the loader started by the previous selection. Destroying it
            // triggers onLoaderReset, which swaps a null cursor into adapterWeek, so the list
            // stays empty until the new load finishes.
            getLoaderManager().destroyLoader(selectedDay);
            // restartLoader replaces any loader already registered under id 1, such as the one
            // initLoader started in onCreateView on a Sunday. onCreateLoader then builds the slot
            // 1 query.
            getLoaderManager().restartLoader(1, null, mLoadManager);
            // The slot's weekday equals its loader id, so selectedDay again names the running
            // loader for the next destroyLoader, here or in onPause.
            selectedDay = dayOfWeek1;
            // Kept next to selectedDay for the fallback query in onCreateLoader.
            selectedMonthDayOfWeek = monthDayOfWeek1;
            adapterWeek.notifyDataSetChanged();
            // The text is whatever UtilityCalendar.getCurrentMonthById returns for the slot's
            // zero-based month, then ", " and the slot's day of month. A slot with day 26
            // therefore ends in ", 26".
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek1,"month",false)+ ", " + dateOfWeek1);
        }
        // Like every branch, this test unboxes selectedPosition, so that field must be set before
        // any call; onCreateView and onResume both set it.
        if (v==1&&v!=selectedPosition) {
            selectedPosition=1;
            getLoaderManager().destroyLoader(selectedDay);
            // Example: moving from Sunday (selectedDay 1) to Monday destroys loader 1 and starts
            // loader 2.
            getLoaderManager().restartLoader(2, null, mLoadManager);
            selectedDay = dayOfWeek2;
            selectedMonthDayOfWeek = monthDayOfWeek2;
            adapterWeek.notifyDataSetChanged();
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek2,"month",false)  + ", " + dateOfWeek2);
        }
        if (v==2&&v!=selectedPosition) {
            selectedPosition=2;
            getLoaderManager().destroyLoader(selectedDay);
            // Loader 3 queries dateOfWeek3 and monthDayOfWeek3, the Tuesday slot.
            getLoaderManager().restartLoader(3, null, mLoadManager);
            selectedDay = dayOfWeek3;
            selectedMonthDayOfWeek = monthDayOfWeek3;
            adapterWeek.notifyDataSetChanged();
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek3,"month",false)  + ", " + dateOfWeek3);
        }
        // A single & on two booleans evaluates both sides. Both sides are plain comparisons, so
        // the result matches the && used in the first three branches.
        if (v==3&v!=selectedPosition) {
            selectedPosition=3;
            getLoaderManager().destroyLoader(selectedDay);
            getLoaderManager().restartLoader(4, null, mLoadManager);
            selectedDay = dayOfWeek4;
            selectedMonthDayOfWeek = monthDayOfWeek4;
            adapterWeek.notifyDataSetChanged();
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek4,"month",false)  + ", " + dateOfWeek4);
        }
        if (v==4&v!=selectedPosition) {
            selectedPosition=4;
            getLoaderManager().destroyLoader(selectedDay);
            // With Thursday selected, selectedDay becomes dayOfWeek5, so a later onPause destroys
            // loader 5.
            getLoaderManager().restartLoader(5, null, mLoadManager);
            selectedDay = dayOfWeek5;
            selectedMonthDayOfWeek = monthDayOfWeek5;
            adapterWeek.notifyDataSetChanged();
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek5,"month",false)  + ", " + dateOfWeek5);
        }
        if (v==5&v!=selectedPosition) {
            selectedPosition=5;
            getLoaderManager().destroyLoader(selectedDay);
            // Loader 6 belongs to the Friday slot; its query uses dateOfWeek6 and monthDayOfWeek6.
            getLoaderManager().restartLoader(6, null, mLoadManager);
            selectedDay = dayOfWeek6;
            selectedMonthDayOfWeek = monthDayOfWeek6;
            adapterWeek.notifyDataSetChanged();
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek6,"month",false)  + ", " + dateOfWeek6);
        }
        // Saturday is the last grid position. A v outside 0..6 matches no branch and leaves the
        // selection, loaders and header unchanged.
        if (v==6 & v != selectedPosition) {
            selectedPosition=6;
            getLoaderManager().destroyLoader(selectedDay);
            getLoaderManager().restartLoader(7, null, mLoadManager);
            selectedDay = dayOfWeek7;
            selectedMonthDayOfWeek = monthDayOfWeek7;
            // The adapter redraws here with whatever cursor the loader reset left it. The new
            // day's cursor arrives later through onLoadFinished.
            adapterWeek.notifyDataSetChanged();
            weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),monthDayOfWeek7,"month",false)  + ", " + dateOfWeek7);
        }
    }

    // A week spans at most two neighbouring months, so a slot's zero-based month that lies more
    // than one month from today's belongs to the year after (January in a December week) or the
    // year before (December in a January week).
    private Integer yearOfSlot(Integer month) {
        // currentMonth and currentYear must be set before this runs; onCreateView and onResume set
        // them before any loader is created. Example: today in month 11 with the last slots in
        // month 0 gives 0 < 10, so those slots take currentYear + 1.
        if (month < currentMonth - 1) {
            return currentYear + 1;
        }
        // Example: today in month 0 with the Sunday slot in month 11 gives 11 > 1, so that slot
        // takes currentYear - 1.
        if (month > currentMonth + 1) {
            return currentYear - 1;
        }
        // Also covers a neighbouring month within the same year, such as a slot in month 4 while
        // today is in month 5.
        return currentYear;
    }

    /**
     * Builds the week, the loader callbacks and both adapters, then starts today's loader. It runs
     * before onResume, which relies on the seven entries it leaves in the lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root holds the task list. The header with the grid is inflated separately below and
        // attached as a list header.
        View rootView = inflater.inflate(R.layout.fragment_week, container, false);
        // The branches below step today away from the current day, so every value for today is
        // read from it before they run.
        Calendar today = Calendar.getInstance();
        // Ranges from 1 (Sunday) to 7 (Saturday). It chooses the fill branch, today's grid
        // position dayOfWeek - 1 and the id of the first loader.
        dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        currentDate = today.get(Calendar.DAY_OF_MONTH);
        currentYear = today.get(Calendar.YEAR);
        // Zero-based, so January is 0, matching the slot months read from Calendar.MONTH.
        currentMonth=today.get(Calendar.MONTH);
        // Until updateListView reassigns it, selectedDay holds the day of month, and that value is
        // what the first destroyLoader call receives.
        selectedDay=currentDate;
        selectedMonthDayOfWeek=currentMonth;
        // onResume sets selectedPosition to -2 before its first updateListView call, so this
        // starting value does not decide that call. For example, currentDate 15 gives 14.
        selectedPosition=selectedDay-1;
        // Read before any branch moves today, so it describes the current month.
        String currentDescriptionMonth = UtilityCalendar.getCurrentMonth(getContext(),today,"month",false);

        // The three lists are fields and outlive the view. onResume clears and refills them
        // whenever they hold seven or more, so after each resume they hold exactly seven entries.
        // They are cleared here the same way, so the adds below leave one week of seven.
        if (dateOfTheWeek.size()>=7){
            dateOfTheWeek.clear();
            dayOfTheWeek.clear();
            monthOfDayOfTheWeek.clear();
        }

        // Fill the seven days of the current week (Sunday first) around today.
        if (dayOfWeek==1){
            // Sunday (1): today fills slot 1 from the saved values, then six single steps fill
            // slots 2..7.
            dateOfWeek1=currentDate;
            dayOfWeek1=dayOfWeek;
            monthDayOfWeek1=currentMonth;
            // add(DATE, n) crosses month and year ends, so each slot holds its real date and
            // weekday; yearOfSlot gives each slot's query its year.
            today.add(Calendar.DATE, 1);
            // Each slot reads day, weekday and month right after its step, before the next add
            // moves the Calendar again.
            dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek2=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek3=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek4=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek5=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek6=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek7=today.get(Calendar.MONTH);

        }

        // Monday (2): step back 1 to Sunday for slot 1. Slot 2 is today from the saved values.
        // Then +2 steps over today to Tuesday, and +1 for each later slot.
        if (dayOfWeek==2){
            // Example: a Monday on day 1 of month 6 steps back to day 30 of month 5. Slot 1 then
            // carries month 5 and slot 2 carries month 6.
            today.add(Calendar.DATE, -1);
            dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek1=today.get(Calendar.MONTH);
            // Today's slot uses the values saved before stepping, so it matches currentDate and
            // currentMonth exactly.
            dateOfWeek2=currentDate;
            dayOfWeek2=dayOfWeek;
            monthDayOfWeek2=currentMonth;
            today.add(Calendar.DATE, 2);
            dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek3=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek4=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek5=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek6=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek7=today.get(Calendar.MONTH);

        }

        // Tuesday (3): step -2 reaches Sunday and +1 gives Monday. Today fills slot 3. +2 jumps
        // from Monday past today to Wednesday.
        if (dayOfWeek==3){
            // Example: a Tuesday on day 1 of month 3 steps back two days to day 30 of month 2.
            // Slot 2 becomes day 31 of month 2 and slot 3 is today.
            today.add(Calendar.DATE, -2);
            dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek1=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek2=today.get(Calendar.MONTH);
            dateOfWeek3=currentDate;
            dayOfWeek3=dayOfWeek;
            monthDayOfWeek3=currentMonth;
            today.add(Calendar.DATE, 2);
            dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek4=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek5=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek6=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek7=today.get(Calendar.MONTH);
        }

        // Wednesday (4): step -3 to Sunday and two single steps fill slots 1..3. Today fills slot
        // 4, and +2 skips it to reach Thursday.
        if (dayOfWeek==4){
            // Example: a Wednesday on day 1 of month 2, in a year whose month 1 has 28 days, fills
            // slots 1..3 with days 26, 27 and 28 of month 1. Slot 4 is day 1 of month 2, and +2
            // from day 28 reaches day 2 of month 2 for slot 5.
            today.add(Calendar.DATE, -3);
            dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek1=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek2=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek3=today.get(Calendar.MONTH);
            dateOfWeek4=currentDate;
            dayOfWeek4=dayOfWeek;
            monthDayOfWeek4=currentMonth;
            today.add(Calendar.DATE, 2);
            dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek5=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek6=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek7=today.get(Calendar.MONTH);

        }

        // Thursday (5): step -4 to Sunday and three single steps fill slots 1..4. Today fills slot
        // 5, and +2 skips it to reach Friday.
        if (dayOfWeek==5){
            // Example: a Thursday on day 31 of month 11 fills slots 1..5 with days 27..31 of month
            // 11 and slots 6 and 7 with days 1 and 2 of month 0. yearOfSlot later gives those last
            // two slots the next year.
            today.add(Calendar.DATE, -4);
            dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek1=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek2=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek3=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek4=today.get(Calendar.MONTH);
            dateOfWeek5=currentDate;
            dayOfWeek5=dayOfWeek;
            monthDayOfWeek5=currentMonth;
            today.add(Calendar.DATE, 2);
            dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek6=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek7=today.get(Calendar.MONTH);

        }

        // Friday (6): step -5 to Sunday and four single steps fill slots 1..5. Today fills slot 6,
        // and +2 skips it to reach Saturday.
        if (dayOfWeek==6){
            // After -5 and four single steps the Calendar sits on Thursday, one day before today,
            // so +2 reaches Saturday for slot 7.
            today.add(Calendar.DATE, -5);
            dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek1=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek2=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek3=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek4=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek5=today.get(Calendar.MONTH);
            dateOfWeek6=currentDate;
            dayOfWeek6=dayOfWeek;
            monthDayOfWeek6=currentMonth;
            today.add(Calendar.DATE, 2);
            dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek7=today.get(Calendar.MONTH);


        }

        // Saturday (7): step -6 to Sunday and five single steps fill slots 1..6. Today fills slot
        // 7 with no step after it.
        if (dayOfWeek==7){
            // The five single steps end on Friday, the day before today, and slot 7 is filled from
            // the saved values.
            today.add(Calendar.DATE, -6);
            dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek1=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek2=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek3=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek4=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek5=today.get(Calendar.MONTH);
            today.add(Calendar.DATE, 1);
            dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
            dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
            monthDayOfWeek6=today.get(Calendar.MONTH);

            dateOfWeek7=currentDate;
            dayOfWeek7=dayOfWeek;
            monthDayOfWeek7=currentMonth;

        }

        // On a second onCreateView, grid still refers to the previous view's grid, and its adapter
        // is detached before a new AdapterWeek is built for the new header.
        if (grid!= null) {
            grid.setAdapter(null);
        }

        // The lists are filled in slot order from Sunday to Saturday, so index i holds slot i + 1,
        // the grid position passed to updateListView and loader id i + 1.
        dateOfTheWeek.add(dateOfWeek1);
        dateOfTheWeek.add(dateOfWeek2);
        dateOfTheWeek.add(dateOfWeek3);
        dateOfTheWeek.add(dateOfWeek4);
        dateOfTheWeek.add(dateOfWeek5);
        dateOfTheWeek.add(dateOfWeek6);
        dateOfTheWeek.add(dateOfWeek7);
        dayOfTheWeek.add(dayOfWeek1);
        dayOfTheWeek.add(dayOfWeek2);
        dayOfTheWeek.add(dayOfWeek3);
        dayOfTheWeek.add(dayOfWeek4);
        dayOfTheWeek.add(dayOfWeek5);
        dayOfTheWeek.add(dayOfWeek6);
        dayOfTheWeek.add(dayOfWeek7);
        monthOfDayOfTheWeek.add(monthDayOfWeek1);
        monthOfDayOfTheWeek.add(monthDayOfWeek2);
        monthOfDayOfTheWeek.add(monthDayOfWeek3);
        monthOfDayOfTheWeek.add(monthDayOfWeek4);
        monthOfDayOfTheWeek.add(monthDayOfWeek5);
        monthOfDayOfTheWeek.add(monthDayOfWeek6);
        monthOfDayOfTheWeek.add(monthDayOfWeek7);
        // The anonymous class reads the slot fields each time a loader is created, so a restart
        // after onResume queries the refreshed week.
        mLoadManager = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {


                // The same nine columns are used for every query.
                String[] projection = new String[]{
                        "_id",
                        "Name",
                        "DayStart",
                        "DayOfWeekStart",
                        "HourStart",
                        "MinuteStart",
                        "HourFinish",
                        "MinuteFinish",
                        "TaskStatus"

                };

                // The ordering is appended to the selection; no separate sort order is passed.
                if (id==1){
                    // Example: slot 1 with month 1 and day 26, while currentMonth is 2, gives
                    // TaskRepetition = 0 AND YearStart = currentYear AND MonthStart = 1 AND
                    // DayStart = 26, followed by the ORDER BY. The values are joined into the
                    // text, and no selection arguments are passed.
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek1)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek1)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek1)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }
                // Ids 2..7 repeat the id 1 query with their own slot fields; only the slot number
                // changes.
                if (id==2){
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek2)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek2)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek2)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }
                if (id==3){
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek3)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek3)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek3)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }
                if (id==4){
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek4)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek4)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek4)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }
                if (id==5){
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek5)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek5)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek5)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }
                if (id==6){
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek6)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek6)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek6)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }
                if (id==7){
                    return new CursorLoader(getContext(),
                            ContractTasks.ContractTasksEntry.CONTENT_URI,
                            projection,
                            "TaskRepetition = 0 AND " +
                                    "YearStart = " +String.valueOf(yearOfSlot(monthDayOfWeek7)) + " AND "+
                                    "MonthStart = " + String.valueOf(monthDayOfWeek7)+ " AND "+
                                    "DayStart = " + String.valueOf(dateOfWeek7)+
                                    " ORDER BY HourStart , MinuteStart",
                            null,
                            null);
                }

                // Reached only for an id outside 1..7. It uses the selected day and month instead
                // of a slot and has no ORDER BY, so the provider decides the row order.
                return new CursorLoader(getContext(),
                        ContractTasks.ContractTasksEntry.CONTENT_URI,
                        projection,
                        "TaskRepetition = 0 AND " +
                                "YearStart = " +String.valueOf(yearOfSlot(selectedMonthDayOfWeek)) + " AND "+
                                "MonthStart = " + selectedMonthDayOfWeek+ " AND "+
                                "DayStart = " + selectedDay,
                        null,
                        null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // The cursor from any of the seven ids goes into the same list adapter.
                adapterWeek.swapCursor(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Runs when a loader is destroyed or reset, for example by destroyLoader in
                // updateListView or onPause, so the list stops holding that loader's cursor.
                adapterWeek.swapCursor(null);
            }
        };

        // Passes the fragment as the adapter's AdapterWeek.reloadListView, the three week lists,
        // today's date and month, and today's grid position. dayOfWeek - 1 turns 1..7 into 0..6,
        // the same scale updateListView takes.
        adapter = new AdapterWeek(this, getActivity(), dateOfTheWeek, dayOfTheWeek,monthOfDayOfTheWeek, currentDate, currentMonth, dayOfWeek - 1);
        // Inflated against the list's container for layout parameters but not attached;
        // addHeaderView attaches it below.
        View head = inflater.inflate(R.layout.fragment_week_header, container, false);
        weekDateTextView = head.findViewById(R.id.week_date);
        weekDateTextView.setText(currentDescriptionMonth);
        // Starts the header on today in the same "month, day" form that updateListView writes for
        // a selected slot.
        weekDateTextView.setText(UtilityCalendar.getCurrentMonthById(getContext(),currentMonth,"month",false)+", "+currentDate);
        // The grid sits inside the header view, so it is looked up there and not in rootView.
        grid = head.findViewById(R.id.grid2);
        grid.setAdapter(adapter);
        // Starts with no cursor; the first onLoadFinished fills it.
        adapterWeek=new CursorAdapterTasks(getContext(),null,2);
        list = rootView.findViewById(R.id.list_overview);
        list.setAdapter(adapterWeek);

        // The header holding the grid and the date text scrolls with the task rows as the list's
        // first item.
        list.addHeaderView(head);
        // Today's slot number equals dayOfWeek, so this id builds today's slot query. Example:
        // Wednesday starts loader 4.
        getLoaderManager().initLoader(dayOfWeek, null, mLoadManager);

        return rootView;
    }

    /**
     * Stops the loader for the current selection. onLoaderReset then empties the list, and
     * onResume starts a loader again.
     */
    @Override
    public void onPause() {
        getLoaderManager().destroyLoader(selectedDay);
        super.onPause();
    }

    /**
     * Rebuilds the week for the day the fragment resumes on, so a fragment kept alive past
     * midnight shows the new day's week. It then selects today's slot and restarts its loader.
     */
    @Override
    public void onResume() {
        // True whenever onCreateView has run, since it leaves seven entries. The lists are cleared
        // first so the adds below do not append a second week.
        if (dateOfTheWeek.size()>=7){
            dateOfTheWeek.clear();
            dayOfTheWeek.clear();
            monthOfDayOfTheWeek.clear();

            // A fresh Calendar measures the week from the resume day rather than the day the view
            // was built.
            Calendar today = Calendar.getInstance();
            dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
            currentDate = today.get(Calendar.DAY_OF_MONTH);
            // Refreshed together with the month so yearOfSlot compares slot months against the
            // resume day.
            currentYear = today.get(Calendar.YEAR);
            currentMonth = today.get(Calendar.MONTH);
            // The slots are filled the same way as in onCreateView. Today's slot takes its month
            // from currentMonth, while the stepped slots read MONTH from this Calendar.
            if (dayOfWeek==1){
                dateOfWeek1=currentDate;
                dayOfWeek1=dayOfWeek;
                monthDayOfWeek1=currentMonth;
                today.add(Calendar.DATE, 1);
                dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek2=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek3=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek4=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek5=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek6=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek7=today.get(Calendar.MONTH);

            }

            if (dayOfWeek==2){
                // Monday uses the same steps as in onCreateView: -1 to Sunday, today's saved
                // values for slot 2, then +2 past today.
                today.add(Calendar.DATE, -1);
                dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek1=today.get(Calendar.MONTH);
                dateOfWeek2=currentDate;
                dayOfWeek2=dayOfWeek;
                monthDayOfWeek2=currentMonth;
                today.add(Calendar.DATE, 2);
                dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek3=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek4=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek5=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek6=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek7=today.get(Calendar.MONTH);

            }

            if (dayOfWeek==3){
                today.add(Calendar.DATE, -2);
                dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek1=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek2=today.get(Calendar.MONTH);
                dateOfWeek3=currentDate;
                dayOfWeek3=dayOfWeek;
                monthDayOfWeek3=currentMonth;
                today.add(Calendar.DATE, 2);
                dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek4=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek5=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek6=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek7=today.get(Calendar.MONTH);
            }

            if (dayOfWeek==4){
                today.add(Calendar.DATE, -3);
                dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek1=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek2=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek3=today.get(Calendar.MONTH);
                dateOfWeek4=currentDate;
                dayOfWeek4=dayOfWeek;
                monthDayOfWeek4=currentMonth;
                today.add(Calendar.DATE, 2);
                dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek5=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek6=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek7=today.get(Calendar.MONTH);
            }

            if (dayOfWeek==5){
                today.add(Calendar.DATE, -4);
                dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek1=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek2=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek3=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek4=today.get(Calendar.MONTH);
                dateOfWeek5=currentDate;
                dayOfWeek5=dayOfWeek;
                monthDayOfWeek5=currentMonth;
                today.add(Calendar.DATE, 2);
                dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek6=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek7=today.get(Calendar.MONTH);

            }

            if (dayOfWeek==6){
                today.add(Calendar.DATE, -5);
                dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek1=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek2=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek3=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek4=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek5=today.get(Calendar.MONTH);

                dateOfWeek6=currentDate;
                dayOfWeek6=dayOfWeek;
                monthDayOfWeek6=currentMonth;
                today.add(Calendar.DATE, 2);
                dateOfWeek7=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek7=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek7=today.get(Calendar.MONTH);

            }

            if (dayOfWeek==7){
                // Saturday steps back six days to Sunday; slot 7 then takes today's saved values.
                today.add(Calendar.DATE, -6);
                dateOfWeek1=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek1=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek1=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek2=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek2=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek2=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek3=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek3=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek3=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek4=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek4=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek4=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek5=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek5=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek5=today.get(Calendar.MONTH);
                today.add(Calendar.DATE, 1);
                dateOfWeek6=today.get(Calendar.DAY_OF_MONTH);
                dayOfWeek6=today.get(Calendar.DAY_OF_WEEK);
                monthDayOfWeek6=today.get(Calendar.MONTH);

                dateOfWeek7=currentDate;
                dayOfWeek7=dayOfWeek;
                monthDayOfWeek7=currentMonth;

            }

            // The lists are refilled in place in the same slot order, with index i for slot i + 1.
            dateOfTheWeek.add(dateOfWeek1);
            dateOfTheWeek.add(dateOfWeek2);
            dateOfTheWeek.add(dateOfWeek3);
            dateOfTheWeek.add(dateOfWeek4);
            dateOfTheWeek.add(dateOfWeek5);
            dateOfTheWeek.add(dateOfWeek6);
            dateOfTheWeek.add(dateOfWeek7);
            dayOfTheWeek.add(dayOfWeek1);
            dayOfTheWeek.add(dayOfWeek2);
            dayOfTheWeek.add(dayOfWeek3);
            dayOfTheWeek.add(dayOfWeek4);
            dayOfTheWeek.add(dayOfWeek5);
            dayOfTheWeek.add(dayOfWeek6);
            dayOfTheWeek.add(dayOfWeek7);
            monthOfDayOfTheWeek.add(monthDayOfWeek1);
            monthOfDayOfTheWeek.add(monthDayOfWeek2);
            monthOfDayOfTheWeek.add(monthDayOfWeek3);
            monthOfDayOfTheWeek.add(monthDayOfWeek4);
            monthOfDayOfTheWeek.add(monthDayOfWeek5);
            monthOfDayOfTheWeek.add(monthDayOfWeek6);
            monthOfDayOfTheWeek.add(monthDayOfWeek7);


        }
        // Force updateListView to select today even if it was selected before.
        selectedPosition=-2;
        // Position dayOfWeek - 1 is today's slot. For example, Wednesday (4) selects position 3
        // and restarts loader 4, which replaces the loader initLoader started under the same id
        // when onCreateView ran just before.
        updateListView(dayOfWeek-1);

        super.onResume();
    }
}
