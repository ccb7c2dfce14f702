/*
 * Collects a task's name, description, weekly flag, start date and time, and end date and time
 * through text fields, a checkbox and date and time picker dialogs, then hands them to TaskSaver
 * or deletes the task at the content URI the activity was opened with. Each input listener writes
 * into startDateCalendar, endDateCalendar or the name and description strings, and raises a
 * matching ...IsSet flag. onPrepareOptionsMenu reads those flags to decide whether Save is shown.
 * The showUnsavedChangesDialog field records whether anything was edited since opening or since
 * the last save, and both Up and Back check it before leaving.
 */
package com.lorravia.taskplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ActivityNewTask extends AppCompatActivity {

    Toolbar toolbar;

    EditText startDateEditText;

    EditText startTimeEditText;

    EditText endDateEditText;

    EditText endTimeEditText;

    /**
     * Year, month and day from the "array_list" extra; they stay null when no such extra is passed
     * and are used only to preset the start date in onCreate.
     */
    Integer currentYear;

    Integer currentMonth;

    Integer currentDay;

    /**
     * Holds both the start date, from the extra or the date picker, and the start time from the
     * time picker; it begins as the moment the activity was created.
     */
    Calendar startDateCalendar;

    /**
     * Holds the end date and end time; for a task that isn't weekly the end date picker never
     * opens, so its date part stays at the creation day and only hour and minute change.
     */
    Calendar endDateCalendar;

    Integer selectedEditText;

    CheckBox weeklyTaskCheckBox;

    /**
     * nameIsSet, startDateIsSet, startTimeIsSet and endTimeIsSet together decide whether Save is
     * shown and allowed, while endDateIsSet is tracked but is not part of that check.
     */
    boolean startDateIsSet;
    boolean endDateIsSet;
    boolean startTimeIsSet;
    boolean endTimeIsSet;
    boolean nameIsSet;

    String taskName;
    String taskDescription;

    /**
     * Mirrors the weekly checkbox; it decides whether the end date picker may open and which
     * TaskSaver method Save calls.
     */
    Boolean isWeeklyTask;

    /**
     * Becomes true after any edit to text, date or time, and false again after a successful save;
     * clicking the weekly checkbox alone doesn't set it. Up and Back read it to decide whether to
     * warn before leaving.
     */
    Boolean showUnsavedChangesDialog = false;

    /**
     * Content URI from the launching intent's data; null when a new task is being created, which
     * keeps Delete hidden.
     */
    private Uri currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor only takes effect when the translucent status flag is cleared and
        // system bar backgrounds are drawn, so both flag changes are needed for the status bar to
        // match the toolbar's colorPrimary.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)));
        w.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        // Both calendars start at the current date and time, so seconds, milliseconds and any
        // field no picker sets keep that value when the task is saved.
        startDateCalendar = Calendar.getInstance();

        endDateCalendar = Calendar.getInstance();

        final EditText editText = findViewById(R.id.task_name);

        startDateEditText = findViewById(R.id.task_start_date);
        startTimeEditText = findViewById(R.id.task_start_time);
        endTimeEditText = findViewById(R.id.task_end_time);
        endDateEditText = findViewById(R.id.task_end_date);

        weeklyTaskCheckBox = findViewById(R.id.task_weekly_checkbox);

        Bundle extras = getIntent().getExtras(); // get the extras of the intent
        if (extras != null) {
            // year, month and day to preselect as the start date
            ArrayList<Integer> arrayList = extras.getIntegerArrayList("array_list");
            // The list needs at least three entries: year, then a zero-based month as
            // Calendar.MONTH expects (0 is January), then day of month.
            if (arrayList != null) {
                currentYear = arrayList.get(0);
                currentMonth = arrayList.get(1);
                currentDay = arrayList.get(2);

                // Presetting through updateLabelStartDate also sets startDateIsSet, so a caller
                // that passes this extra satisfies the start date part of the Save condition
                // without the user opening the picker.
                startDateCalendar.set(Calendar.YEAR, currentYear);
                startDateCalendar.set(Calendar.MONTH, currentMonth);
                startDateCalendar.set(Calendar.DATE, currentDay);

                updateLabelStartDate();
            }
        }

        // Get the uri of the task being edited, if any
        Intent taskEditorIntent = getIntent();
        // Non-null only when the activity was launched to edit an existing task; it controls both
        // Delete's visibility and what deleteTask removes.
        currentTask = taskEditorIntent.getData();

        /*****************************************************************************************/
        /**************************************Text Watchers*************************************/

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting a character inside afterTextChanged fires this watcher again with the
                // shorter text. A paste that reaches 28 characters is trimmed one character per
                // nested call down to 25, and because the innermost call runs last, taskName ends
                // up holding the trimmed text.
                taskName = s.toString();
                int length = s.length();
                if (length > 25) {
                    s.delete(length - 1, length);
                    Toast.makeText(getApplicationContext(), "Task name is too long. Consider a shorter one?", Toast.LENGTH_SHORT).show();
                }
                // Any name counts as set, and an emptied field no longer does.
                nameIsSet = length > 0;
                // Any keystroke counts as an edit, even one that restores the original text.
                showUnsavedChangesDialog = true;
                invalidateOptionsMenu(); // makes onPrepareOptionsMenu get called
            }
        });

        ((EditText) findViewById(R.id.task_description)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description is trimmed to 25 characters the same way, but it is optional: it
                // raises no flag, so Save works with it empty, and it reaches TaskSaver as null if
                // the field was never touched.
                taskDescription = s.toString();
                int length = s.length();
                if (length > 25) {
                    s.delete(length - 1, length);
                    Toast.makeText(getApplicationContext(), "Task name is too long. Consider a shorter one?", Toast.LENGTH_SHORT).show();
                }
                showUnsavedChangesDialog = true;
                invalidateOptionsMenu(); // makes onPrepareOptionsMenu get called
            }
        });

        // Starts false whatever the checkbox shows in the layout; only a click updates it.
        isWeeklyTask = false;
        weeklyTaskCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weeklyTaskCheckBox.isChecked()) {
                    isWeeklyTask = true;
                }
                if (!weeklyTaskCheckBox.isChecked()) {
                    isWeeklyTask = false;
                }
            }
        });

        /*****************************************************************************************/
        /**********************************Start/End dates/times**********************************/

        final DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Setting only year, month and date keeps the hour and minute from the start time
                // picker, so date and time can be picked in either order. Changing the start date
                // does not re-check an end date that was already accepted.
                startDateCalendar.set(Calendar.YEAR, year);
                startDateCalendar.set(Calendar.MONTH, monthOfYear);
                startDateCalendar.set(Calendar.DATE, dayOfMonth);
                showUnsavedChangesDialog = true;
                updateLabelStartDate();
            }
        };

        final DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picked date is stored before updateLabelEndDate checks it. A date rejected
                // there gives way to the calendar as it was, so the saved date matches the label.
                Calendar previousEndDate = (Calendar) endDateCalendar.clone();
                boolean previousEndDateIsSet = endDateIsSet;
                endDateCalendar.set(Calendar.YEAR, year);
                endDateCalendar.set(Calendar.MONTH, monthOfYear);
                endDateCalendar.set(Calendar.DATE, dayOfMonth);
                showUnsavedChangesDialog = true;
                // Cleared so the check below can tell whether updateLabelEndDate accepted this
                // date, because that method sets the flag only on acceptance.
                endDateIsSet = false;
                updateLabelEndDate();
                if (!endDateIsSet) {
                    endDateCalendar = previousEndDate;
                    endDateIsSet = previousEndDateIsSet;
                }
            }
        };

        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditText = 1;
                // The dialog opens on the date held in startDateCalendar, which is today unless it
                // was preset by the extra or picked earlier.
                new DatePickerDialog(ActivityNewTask.this, startDate, startDateCalendar
                        .get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH),
                        startDateCalendar.get(Calendar.DATE)).show();
            }
        });

        endDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditText = 2;
                // Only weekly tasks get an end date; for others the click just shows a toast and
                // endDateCalendar keeps its date.
                if (isWeeklyTask){
                    new DatePickerDialog(ActivityNewTask.this, endDate, endDateCalendar
                            .get(Calendar.YEAR), endDateCalendar.get(Calendar.MONTH),
                            endDateCalendar.get(Calendar.DATE)).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Only weekly tasks can have end date!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        startTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                // The picker opens at the current clock time rather than at any time already
                // chosen, and the final true argument puts it in 24-hour mode.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(ActivityNewTask.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                startDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                startDateCalendar.set(Calendar.MINUTE, minute);

                                // Only the minute is zero-padded, so 9:05 shows as "9:05" and
                                // 14:30 as "14:30".
                                String paddedMinute = String.format(Locale.US, "%02d", minute);
                                startTimeEditText.setText(hourOfDay + ":" + paddedMinute);

                                // Setting the flag and invalidating the menu can make Save appear
                                // as soon as the last required field is filled.
                                startTimeIsSet = true;

                                showUnsavedChangesDialog = true;
                                invalidateOptionsMenu();
                            }
                        }, mHour, mMinute, true);
                tpd.setTitle("Select Time");
                tpd.show();
            }
        });


        endTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(ActivityNewTask.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // The end time goes into endDateCalendar even for tasks that
                                // aren't weekly, where its date part is still the creation day.
                                endDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                endDateCalendar.set(Calendar.MINUTE, minute);

                                String paddedMinute = String.format(Locale.US, "%02d", minute);
                                endTimeEditText.setText(hourOfDay + ":" + paddedMinute);

                                endTimeIsSet = true;

                                showUnsavedChangesDialog = true;
                                invalidateOptionsMenu();
                            }
                        }, mHour, mMinute, true);
                tpd.setTitle("Select Time");
                tpd.show();
            }
        });
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the XML file
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /**
     * Every item is hidden first and then shown again by condition, because this runs again after
     * each invalidateOptionsMenu and must not keep an earlier visibility; the redeem code item is
     * always hidden on this screen.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.action_redeem_code).setVisible(false);
        MenuItem menuItemSave = menu.findItem(R.id.action_save);
        menuItemSave.setVisible(false);

        MenuItem menuItemDelete = menu.findItem(R.id.action_delete);
        menuItemDelete.setVisible(false);

        // For booleans the non-short-circuit & gives the same result as &&. Save needs a name,
        // start date, start time and end time; the end date is never required, not even for weekly
        // tasks.
        if (nameIsSet & startDateIsSet & startTimeIsSet & endTimeIsSet){
            menuItemSave.setVisible(true);
        }

        if (currentTask != null) {
            menuItemDelete.setVisible(true);
        }
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar
        int itemId = item.getItemId();
        // Respond to a click on the "Up" arrow
        if (itemId == android.R.id.home) {
            // With nothing edited, Up acts like Back; onBackPressed checks the same flag and then
            // leaves normally.
            if (!showUnsavedChangesDialog) {
                onBackPressed();
                return true;
            }
            DialogInterface.OnClickListener discardButtonClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User clicked "Discard" button, close the current activity.
                            finish();
                        }
                    };
            // Discard finishes the activity, while Keep Editing only closes the dialog.
            showUnsavedChangesDialog(discardButtonClickListener);
            return true;
        }

        if (itemId == R.id.action_save) {
            // Re-checks the same four flags that control whether Save is shown, so a save only
            // runs with all required input present.
            if (nameIsSet & startDateIsSet & startTimeIsSet & endTimeIsSet) {
                TaskSaver taskSaver = new TaskSaver();
                // isWeeklyTask picks the TaskSaver method: the one-off path also receives the
                // weekly flag, which is false in this branch, and the weekly path receives the
                // fixed string "test".
                if (!isWeeklyTask){
                    taskSaver.saveTask(getApplicationContext(), taskName, taskDescription, isWeeklyTask, startDateCalendar, endDateCalendar);
                }
                else {
                    taskSaver.saveWeeklyTask(getApplicationContext(), taskName, taskDescription, startDateCalendar, endDateCalendar, "test");
                }
                // Clearing the flags hides Save again and lets Back leave without a warning. The
                // fields keep their text, so another save needs the name edited again and the
                // start date, start time and end time picked again.
                showUnsavedChangesDialog = false;
                nameIsSet = false;
                startDateIsSet = false;
                startTimeIsSet = false;
                endTimeIsSet = false;
                invalidateOptionsMenu(); // makes onPrepareOptionsMenu get called
            } else {
                Toast.makeText(getApplicationContext(), "Not saved...", Toast.LENGTH_SHORT).show();
            }
        }
        if (itemId == R.id.action_delete) {
            deleteTask();
        }
        // Each handled item also falls through to the superclass handler, whose return value is
        // passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If the task hasn't changed, continue with handling back button press
        if (!showUnsavedChangesDialog) {
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that
        // changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked "Discard" button, close the current activity.
                        finish();
                    }
                };

        // Show dialog that there are unsaved changes
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    /**
     * Formats with a fixed US locale as two-digit month/day/year and marks the start date as set;
     * it runs both for the intent extra and for each picked date.
     */
    private void updateLabelStartDate() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
        startDateEditText.setText(sdf.format(startDateCalendar.getTime()));

        startDateIsSet = true;
    }

    /**
     * Accepts the end date only if it falls on a later calendar day than the start date. It
     * compares year, then month, then day of month, and ignores the time. An accepted date updates
     * the label and sets endDateIsSet; a rejected one shows a toast and leaves both untouched. For
     * example, with equal year and month, end day 10 against start day 10 is rejected, end day 11
     * is accepted, and a later month is accepted whatever the day.
     */
    private void updateLabelEndDate() {

        if (endDateCalendar.get(Calendar.YEAR) > startDateCalendar.get(Calendar.YEAR)) {
            String myFormat = "MM/dd/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            endDateEditText.setText(sdf.format(endDateCalendar.getTime()));

            endDateIsSet = true;
        }

        if (endDateCalendar.get(Calendar.YEAR) == startDateCalendar.get(Calendar.YEAR)) {
            if (endDateCalendar.get(Calendar.MONTH) > startDateCalendar.get(Calendar.MONTH)) {
                String myFormat = "MM/dd/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                endDateEditText.setText(sdf.format(endDateCalendar.getTime()));

                endDateIsSet = true;
            }
            if (endDateCalendar.get(Calendar.MONTH) == startDateCalendar.get(Calendar.MONTH)) {
                if (endDateCalendar.get(Calendar.DAY_OF_MONTH) > startDateCalendar.get(Calendar.DAY_OF_MONTH)) {
                    String myFormat = "MM/dd/yy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    endDateEditText.setText(sdf.format(endDateCalendar.getTime()));

                    endDateIsSet = true;
                } else {
                    Toast.makeText(getApplicationContext(), "End day cannot be before start day!", Toast.LENGTH_SHORT).show();
                }
            }
            if (endDateCalendar.get(Calendar.MONTH) < startDateCalendar.get(Calendar.MONTH)) {
                Toast.makeText(getApplicationContext(), "End month cannot be before start month!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (endDateCalendar.get(Calendar.YEAR) < startDateCalendar.get(Calendar.YEAR)) {
            Toast.makeText(getApplicationContext(), "End year cannot be before start year!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Deletion goes through the ContentResolver, with the whole task URI as the target. The "Task
     * deleted!" toast and finish() run in both branches.
     */
    private void deleteTask() {
        if (currentTask != null) {
            // Call the ContentResolver to delete the task at the given content URI.
            // Pass in null for the selection and selection args because the currentTask
            // content URI already identifies the task that we want.
            getContentResolver().delete(currentTask, null, null);
        } else {
            Toast.makeText(getApplicationContext(), "Uri is null!", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(getApplicationContext(), "Task deleted!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Builds the warning dialog shared by Up and Back. The caller's listener decides what Discard
     * does, and Keep Editing only dismisses the dialog, leaving all input and flags as they were.
     */
    private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unsaved changes");
        builder.setIcon(R.drawable.ic_about);

        // Set the message in the dialog
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // Set button actions
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep Editing" button, so dismiss the dialog
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
