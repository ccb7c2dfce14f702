package com.lorravia.taskplus;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month grid screen. Each month is held as four parallel lists, one entry per date: the date
 * number, a weekday value, the year and the month (0-based, 0 for January).
 */
public class ActivityMonth extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * year, month and date are set once in onCreate to today and are never reassigned;
     * currentYear, currentMonth and currentDate follow the month on screen.
     */
    private Integer dayOfWeek, date, month, lastDateOfMonth, addDate, firstDateOfMonth, firstDayOfMonth, year, currentMonth, currentDate, currentYear;
    private ArrayList<Integer> dateOfTheMonth = new ArrayList<Integer>();
    private ArrayList<Integer> dayOfTheMonth = new ArrayList<Integer>();
    private ArrayList<Integer> yearOfDateOfTheMonth = new ArrayList<Integer>();
    private ArrayList<Integer> monthOfDateOfTheMonth = new ArrayList<Integer>();
    AdapterMonth adapter;
    GridView grid;
    private TextView monthTextView;
    private ImageView nextMonthImageView, previousMonthImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_month);  //Set the layout file of the activity

        //------Settings toolbar starts-----
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which installs the toolbar as the action bar returned
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //------Settings toolbar ends-----

        Window window = ActivityMonth.this.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.colorFragmentWeek)));
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorFragmentWeek));

        monthTextView = findViewById(R.id.month);
        nextMonthImageView = findViewById(R.id.next_month);
        previousMonthImageView = findViewById(R.id.previous_month);

        // Calendar.getInstance() starts at the current moment in the default time zone, so today
        // is read before the calendar is moved to the month's last and first days.
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);     //Number of day of the week in numeric form (1 for Sunday, 2 for Monday, 3 for Tuesday and so on)
        currentDate = calendar.get(Calendar.DATE);          //Date of the month (1,2,3 and so on.)
        currentYear = calendar.get(Calendar.YEAR);        //Current year in 4 digit
        currentMonth = calendar.get(Calendar.MONTH);    //Current month (0 for January, 1 for February and so on)
        date = currentDate;
        month = currentMonth;
        year = currentYear;

        monthTextView.setText(UtilityCalendar.getCurrentMonth(this, currentMonth, "Month", false) + ", " + currentYear);

        // getActualMaximum depends on month and leap year: 31 for January, 30 for April, 29 for
        // February 2024, 28 for February 2023.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));  // Move to the last date of the month.
        lastDateOfMonth = calendar.get(Calendar.DATE);  // Store the last date of the month.

        // The last date is read first, then the calendar is set to day 1 so the loop starts from
        // the first date.
        calendar.set(Calendar.DATE, 1);  // Set the date to 1st
        firstDateOfMonth = calendar.get(Calendar.DATE);  // Store the first date of the month.

        firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);  // Store the day of the week of the first date.

        dateOfTheMonth.add(firstDateOfMonth);  //Add first date of the month to the arraylist
        dayOfTheMonth.add(firstDayOfMonth);  // Add the first day of the month to arraylist

        // These locals shadow the year and month fields, so the fields keep today's values for the
        // later comparisons.
        Integer year = calendar.get(Calendar.YEAR);  //Store the year of the date in the arraylist
        yearOfDateOfTheMonth.add(year);
        Integer month = calendar.get(Calendar.MONTH);  //Store the month of the date in the arraylist
        monthOfDateOfTheMonth.add(month);

        addDate = 1;
        // roll changes only DATE, wrapping from the last day to 1 without touching MONTH or YEAR,
        // so every entry gets the same year and month. The loop stops once the last date is added,
        // leaving lastDateOfMonth entries per list, e.g. 30 for April.
        while (addDate < lastDateOfMonth) {
            calendar.roll(Calendar.DATE, 1);  // Move to next day of the month

            addDate = calendar.get(Calendar.DATE);  // Retrieve the day of the month
            dateOfTheMonth.add(addDate);  // Add day of the month to arraylist

            int dayAdd = calendar.get(Calendar.DAY_OF_WEEK);  // Store the day of the week in dayAdd.
            dayOfTheMonth.add(dayAdd);  // Add day of the week to arraylist

            Integer yearAdd = calendar.get(Calendar.YEAR);  //Store the year of the date in the arraylist
            yearOfDateOfTheMonth.add(yearAdd);
            Integer monthAdd = calendar.get(Calendar.MONTH);  //Store the month of the date in the arraylist
            monthOfDateOfTheMonth.add(monthAdd);
        }

        UtilityCalendar.getCurrentMonth(this, calendar, "month", false);

        // currentDate here is today's day of the month, since the grid opens on today's month.
        adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, currentDate, yearOfDateOfTheMonth, monthOfDateOfTheMonth);

        grid = findViewById(R.id.grid); //Find the grid view by id

        grid.setAdapter(adapter); //Attach adapter to the grid view

        nextMonthImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                nextMonth();
            }
        });

        previousMonthImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                previousMonth();
            }
        });
    }

    /**
     * Shows the month after the one on screen, rebuilding the four lists as onCreate does and
     * replacing the grid's adapter. The calendar starts from the 1st of today's month, so the
     * time fields keep today's values.
     */
    public void nextMonth() {

        Calendar calendar = Calendar.getInstance();
        // From the 1st, so that setting a shorter month cannot overflow into the one after it.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, currentYear);
        if (currentMonth == Calendar.DECEMBER) {
            calendar.set(Calendar.YEAR, currentYear + 1);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            currentYear = currentYear + 1;
        } else {
            calendar.set(Calendar.MONTH, currentMonth + 1);
            currentMonth = currentMonth + 1;
        }
        // New lists are created instead of clearing the old ones, so lists given to the earlier
        // adapter are never modified.
        dateOfTheMonth = new ArrayList<Integer>();
        dayOfTheMonth = new ArrayList<Integer>();
        yearOfDateOfTheMonth = new ArrayList<Integer>();
        monthOfDateOfTheMonth = new ArrayList<Integer>();

        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);     //Number of day of the week in numeric form (1 for Sunday, 2 for Monday, 3 for Tuesday and so on)
        currentDate = calendar.get(Calendar.DATE);       //Date of the month (1,2,3 and so on.)
        currentYear = calendar.get(Calendar.YEAR);        //Current year in 4 digit
        currentMonth = calendar.get(Calendar.MONTH);    //Current month (0 for January, 1 for February and so on)

        monthTextView.setText(UtilityCalendar.getCurrentMonth(this, currentMonth, "Month", false) + ", " + currentYear);

        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));  // Move to the last date of the month.
        lastDateOfMonth = calendar.get(Calendar.DATE);  // Store the last date of the month.

        calendar.set(Calendar.DATE, 1);  // Set the date to 1st
        firstDateOfMonth = calendar.get(Calendar.DATE);  // Store the first date of the month.

        firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);  // Store the day of the week of the first date.

        dateOfTheMonth.add(firstDateOfMonth);  //Add first date of the month to the arraylist
        dayOfTheMonth.add(firstDayOfMonth);  // Add the first day of the month to arraylist

        Integer firstYear = calendar.get(Calendar.YEAR);  //Store the year of the date in the arraylist
        yearOfDateOfTheMonth.add(firstYear);
        Integer firstMonth = calendar.get(Calendar.MONTH);  //Store the month of the date in the arraylist
        monthOfDateOfTheMonth.add(firstMonth);

        addDate = 1;
        while (addDate < lastDateOfMonth) {
            calendar.roll(Calendar.DATE, 1);  // Move to next day of the month

            addDate = calendar.get(Calendar.DATE);  // Retrieve the day of the month
            dateOfTheMonth.add(addDate);  // Add day of the month to arraylist

            int dayAdd = calendar.get(Calendar.DAY_OF_WEEK);  // Store the day of the week in dayAdd.
            dayOfTheMonth.add(dayAdd);  // Add day of the week to arraylist

            Integer yearAdd = calendar.get(Calendar.YEAR);  //Store the year of the date in the arraylist
            yearOfDateOfTheMonth.add(yearAdd);

            Integer monthAdd = calendar.get(Calendar.MONTH);  //Store the month of the date in the arraylist
            monthOfDateOfTheMonth.add(monthAdd);
        }

        grid.setAdapter(null);
        // The five checks are mutually exclusive and cover every case, so exactly one adapter is
        // built. Earlier months get 0 and later months 32; both lie outside the date range 1 to 31
        // and cannot equal any date in the list.
        if (year < currentYear) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 0, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
            Toast.makeText(this, "Current date 0", Toast.LENGTH_SHORT).show();
        }

        if (year > currentYear) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 32, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
            Toast.makeText(this, "Current date 32", Toast.LENGTH_SHORT).show();
        }

        // intValue() is required: == on two Integer objects compares identity, and years lie
        // outside the small cached range, so equal years could compare false.
        if (year.intValue() == currentYear.intValue() && month < currentMonth) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 0, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
            Toast.makeText(this, "Current date 0", Toast.LENGTH_SHORT).show();
        }

        if (year.intValue() == currentYear.intValue() && month > currentMonth) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 32, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
            Toast.makeText(this, "Current date 32", Toast.LENGTH_SHORT).show();
        }

        if (year.intValue() == currentYear.intValue() && month == currentMonth) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, date, yearOfDateOfTheMonth, monthOfDateOfTheMonth);

        }

        grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
    }

    /**
     * Shows the month before the one on screen, rebuilding the lists and the adapter as nextMonth
     * does, without the toast messages.
     */
    public void previousMonth() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, currentYear);
        if (currentMonth > 0) {
            calendar.set(Calendar.MONTH, currentMonth - 1);
            currentMonth = currentMonth - 1;
        } else {
            calendar.set(Calendar.YEAR, currentYear - 1);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            currentYear = currentYear - 1;
        }

        dateOfTheMonth = new ArrayList<Integer>();
        dayOfTheMonth = new ArrayList<Integer>();
        yearOfDateOfTheMonth = new ArrayList<Integer>();
        monthOfDateOfTheMonth = new ArrayList<Integer>();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);     //Number of day of the week in numeric form (1 for Sunday, 2 for Monday, 3 for Tuesday and so on)
        currentDate = calendar.get(Calendar.DATE);          //Date of the month (1,2,3 and so on.)
        currentYear = calendar.get(Calendar.YEAR);        //Current year in 4 digit
        currentMonth = calendar.get(Calendar.MONTH);    //Current month (0 for January, 1 for February and so on)

        monthTextView.setText(UtilityCalendar.getCurrentMonth(this, currentMonth, "Month", false) + ", " + currentYear);

        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));  // Move to the last date of the month.
        lastDateOfMonth = calendar.get(Calendar.DATE);  // Store the last date of the month.

        calendar.set(Calendar.DATE, 1);  // Set the date to 1st
        firstDateOfMonth = calendar.get(Calendar.DATE);  // Store the first date of the month.

        firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);  // Store the day of the week of the first date.

        dateOfTheMonth.add(firstDateOfMonth);  //Add first date of the month to the arraylist
        dayOfTheMonth.add(firstDayOfMonth);  // Add the first day of the month to arraylist

        Integer firstYear = calendar.get(Calendar.YEAR);  //Store the year of the date in the arraylist
        yearOfDateOfTheMonth.add(firstYear);
        Integer firstMonth = calendar.get(Calendar.MONTH);  //Store the month of the date in the arraylist
        monthOfDateOfTheMonth.add(firstMonth);

        addDate = 1;
        while (addDate < lastDateOfMonth) {
            calendar.roll(Calendar.DATE, 1);  // Move to next day of the month

            addDate = calendar.get(Calendar.DATE);  // Retrieve the day of the month
            dateOfTheMonth.add(addDate);  // Add day of the month to arraylist

            int dayAdd = calendar.get(Calendar.DAY_OF_WEEK);  // Store the day of the week in dayAdd.
            dayOfTheMonth.add(dayAdd);  // Add day of the week to arraylist

            Integer yearAdd = calendar.get(Calendar.YEAR);  //Store the year of the date in the arraylist
            yearOfDateOfTheMonth.add(yearAdd);

            Integer monthAdd = calendar.get(Calendar.MONTH);  //Store the month of the date in the arraylist
            monthOfDateOfTheMonth.add(monthAdd);

        }

        grid.setAdapter(null);
        // Same selection as in nextMonth: 0 for earlier months, 32 for later ones, today's date
        // for today's month.
        if (year < currentYear) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 0, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
        }

        if (year > currentYear) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 32, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
        }

        if (year.intValue() == currentYear.intValue() && month < currentMonth) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 0, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
        }

        if (year.intValue() == currentYear.intValue() && month > currentMonth) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, 32, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
        }

        if (year.intValue() == currentYear.intValue() && month == currentMonth) {
            adapter = new AdapterMonth(this, dateOfTheMonth, dayOfTheMonth, date, yearOfDateOfTheMonth, monthOfDateOfTheMonth);
        }

        grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
    }
}
