/*
 * Binds each row of a day's task list from a cursor whose columns hold numbers as strings, and
 * lets the user change a task's TaskStatus through the content resolver. newView builds a
 * ViewHolder that caches a row's child views and its colour and drawable values, and bindView
 * styles the row by first or last position and by status (0 open, 1 completed, 2 not completed),
 * then sets its listeners. Tapping an open task's dot selects it in two steps: the click stores a
 * position in taskSelected, and the overridden notifyDataSetChanged copies it into
 * selectedTaskNumber before rebinding. bindView then compares each row's position with
 * selectedTaskNumber to decide which row gets the enlarged dot with its two answer buttons.
 */
package com.lorravia.taskplus;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CursorAdapterTasksDay extends CursorAdapter {

    private ArrayList<Integer> taskNumbers = new ArrayList<Integer>();
    private Integer taskNumber;
    /**
     * Pending selection written by click handlers; it takes effect only when notifyDataSetChanged
     * copies it into selectedTaskNumber, and -1 or -2 match no row.
     */
    private Integer taskSelected;
    /**
     * Cursor position that bindView draws as selected; null until the first notifyDataSetChanged,
     * which matches no row.
     */
    private Integer selectedTaskNumber;
    /**
     * DayStart of the last bound row, kept so bindView can notice when the cursor starts holding
     * another day.
     */
    Integer currentDate;

    /**
     * One holder per inflated row, kept as the view's tag, so bindView neither repeats
     * findViewById nor resolves colours again when the view is recycled.
     */
    private static class ViewHolder {

        LinearLayout taskLinearLayout;
        LinearLayout taskBackgroundLinearLayout;
        LinearLayout taskHeaderLinearLayout;
        LinearLayout taskBottomLinearLayout;
        LinearLayout taskTopLineLinearLayout;
        LinearLayout taskBottomLineLinearLayout;
        TextView taskTextView;
        TextView timeTextView;
        TextView dayTextView;
        ImageView dot;
        ImageView dotBackgroundImageView;
        ImageView dotShadowImageView;
        ImageView dotYesImageView;
        ImageView dotNoImageView;
        ImageView completionStatusImageView;
        int position;
        Long id;
        Integer defaultColor;
        Integer notCompletedColor;
        Integer transparentColor;
        Integer selectedColor;
        Integer dotSmall;
        Integer dotSmallBackground;
        Integer dotBig;
        Integer dotBigBackground;
        Integer dotBigShadow;
        Integer whiteColor;
        Integer iconCompleted;
        Integer iconNotCompleted;

    }

    /**
     * Flags 0 set neither auto-requery nor content-observer registration, so the adapter does not
     * itself watch the provider for changes.
     */
    public CursorAdapterTasksDay(Context context, Cursor c) {

        super(context, c, 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_day_developer, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.taskLinearLayout = view.findViewById(R.id.task_layout);
        holder.taskTextView = view.findViewById(R.id.task);
        holder.timeTextView = view.findViewById(R.id.time);
        holder.dayTextView = view.findViewById(R.id.day);
        holder.taskBackgroundLinearLayout = view.findViewById(R.id.task_background);
        holder.taskHeaderLinearLayout = view.findViewById(R.id.task_header);
        holder.taskBottomLinearLayout = view.findViewById(R.id.task_bottom);
        holder.taskTopLineLinearLayout = view.findViewById(R.id.top_line);
        holder.taskBottomLineLinearLayout = view.findViewById(R.id.bottom_line);
        holder.dot = view.findViewById(R.id.dot);
        holder.dotBackgroundImageView = view.findViewById(R.id.dot_background);
        holder.dotShadowImageView = view.findViewById(R.id.dot_shadow);
        // Colours are resolved here once per inflated view, and bindView reuses them on every
        // rebind.
        holder.defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        holder.notCompletedColor = ContextCompat.getColor(context, R.color.colorPrimaryLight);
        holder.selectedColor = ContextCompat.getColor(context, R.color.colorSelector);
        holder.transparentColor = ContextCompat.getColor(context, R.color.colorTransparent);
        holder.whiteColor = ContextCompat.getColor(context, R.color.colorWhite);
        holder.dotSmall = R.drawable.dot_small;
        holder.dotSmallBackground = R.drawable.dot_small_background;
        holder.dotBig = R.drawable.dot_big;
        holder.dotBigBackground = R.drawable.dot_big_background;
        holder.dotBigShadow = R.drawable.dot_big_shadow;
        holder.dotYesImageView = view.findViewById(R.id.dot_yes);
        holder.dotNoImageView = view.findViewById(R.id.dot_no);
        holder.iconCompleted = R.drawable.icon_completed;
        holder.iconNotCompleted = R.drawable.icon_not_completed;
        holder.completionStatusImageView = view.findViewById(R.id.completionstatus);

        // Position and id as of inflation; bindView refreshes id on every bind because the view is
        // later reused for other rows.
        holder.position = cursor.getPosition();
        holder.id = cursor.getLong(cursor.getColumnIndex("_id"));

        view.setTag(holder);

        return view;

    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        final ViewHolder holder = (ViewHolder) view.getTag();

        int idColumnIndex = cursor.getColumnIndex("_id");
        int nameColumnIndex = cursor.getColumnIndex("Name");
        int dayStartColumnIndex = cursor.getColumnIndex("DayStart");
        int hourStartColumnIndex = cursor.getColumnIndex("HourStart");
        int minuteStartColumnIndex = cursor.getColumnIndex("MinuteStart");
        int hourFinishColumnIndex = cursor.getColumnIndex("HourFinish");
        int minuteFinishColumnIndex = cursor.getColumnIndex("MinuteFinish");
        int taskStatusColumnIndex = cursor.getColumnIndex("TaskStatus");

        Integer id = Integer.parseInt(cursor.getString(idColumnIndex));

        // Integer.parseInt throws NumberFormatException if the column is null or not numeric, and
        // the same holds for every parsed column below.
        Integer dayStart = Integer.parseInt(cursor.getString(dayStartColumnIndex));

        // A new day resets the selection
        if (currentDate == null){
            currentDate = dayStart;
        }
        // A change of DayStart clears the highlight by setting selectedTaskNumber and taskSelected
        // to -2, which no cursor position can equal, so a later notifyDataSetChanged keeps it
        // cleared.
        if (!currentDate.equals(dayStart)){
            selectedTaskNumber = -2;
            taskSelected = -2;
            currentDate = dayStart;
        }


        String name = cursor.getString(nameColumnIndex);
        String hourStart = cursor.getString(hourStartColumnIndex);
        String minuteStart = cursor.getString(minuteStartColumnIndex);

        minuteStart = String.format(Locale.US, "%02d", Integer.parseInt(minuteStart));

        String hourFinish = cursor.getString(hourFinishColumnIndex);
        String minuteFinish = cursor.getString(minuteFinishColumnIndex);

        // Pads each value to two digits, so hour 9, minute 5 to hour 10, minute 30 shows as "09:05
        // - 10:30".
        hourStart = String.format(Locale.US, "%02d", Integer.parseInt(hourStart));
        minuteStart = String.format(Locale.US, "%02d", Integer.parseInt(minuteStart));
        hourFinish = String.format(Locale.US, "%02d", Integer.parseInt(hourFinish));
        minuteFinish = String.format(Locale.US, "%02d", Integer.parseInt(minuteFinish));

        // Only 0, 1 and 2 have branches below; any other value leaves the look and listeners that
        // the view's previous bind set.
        Integer taskStatus = Integer.parseInt(cursor.getString(taskStatusColumnIndex));

        holder.taskTextView.setText(name);
        holder.timeTextView.setText(hourStart + ":" + minuteStart + " - " + hourFinish + ":" + minuteFinish);

        // Captured as a final local because the cursor moves on to other rows before any click
        // runs, so the handlers cannot read the position from it later.
        final Integer currentPosition = cursor.getPosition();
        final Boolean first = cursor.isFirst();
        final Boolean last = cursor.isLast();
        // Handlers read holder.id at click time, and the holder stays with this view, so
        // refreshing it here makes them act on the row the view shows now.
        holder.id = cursor.getLong(cursor.getColumnIndex("_id"));

        // The four first/last cases cover every row. In a three-row list, row 0 gets the header
        // and the lower line, row 1 gets both lines, and row 2 gets the upper line and the bottom
        // section. A single row shows only the header.
        if (first && !last) {
            // The header text is built from a Calendar for the present moment, not from the row's
            // DayStart.
            String currentDay = UtilityCalendar.getCurrentDay(context, Calendar.getInstance(), "day", false);
            holder.dayTextView.setText(currentDay);
            holder.taskHeaderLinearLayout.setVisibility(View.VISIBLE);
            holder.taskTopLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLinearLayout.setVisibility(View.GONE);
        }

        if (last && !first) {
            holder.taskHeaderLinearLayout.setVisibility(View.GONE);
            holder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLinearLayout.setVisibility(View.VISIBLE);
        }

        if (last && first) {
            String currentDay = UtilityCalendar.getCurrentDay(context, Calendar.getInstance(), "day", false);
            holder.dayTextView.setText(currentDay);
            holder.taskHeaderLinearLayout.setVisibility(View.VISIBLE);
            holder.taskTopLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLinearLayout.setVisibility(View.GONE);
        }

        if (!first && !last) {
            holder.taskHeaderLinearLayout.setVisibility(View.GONE);
            holder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLinearLayout.setVisibility(View.GONE);
        }


        //OPEN TASKS
        if (taskStatus == 0) {

            // An open task has no long press; drop the one a recycled completed row left.
            holder.dot.setOnLongClickListener(null);

            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicking the dot does not change the data; it only marks this position as
                    // selected.
                    Toast.makeText(context, "Current ID: " + holder.id, Toast.LENGTH_SHORT).show();
                    // The selection appears only after notifyDataSetChanged copies this into
                    // selectedTaskNumber and every visible row rebinds.
                    taskSelected = currentPosition;
                    notifyDataSetChanged();

                }
            });

            holder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens ActivityNewTask with the task's content URI, made by appending
                    // holder.id to CONTENT_URI, as the intent data.
                    Intent intent = new Intent(context, ActivityNewTask.class);
                    Uri currentTaskUri = ContentUris.withAppendedId(ContractTasks.ContractTasksEntry.CONTENT_URI, holder.id);
                    intent.setData(currentTaskUri);
                    context.startActivity(intent);

                }
            });


            // Trace: a tap on the dot at position 2 sets taskSelected to 2, then
            // notifyDataSetChanged sets selectedTaskNumber to 2. Row 2 takes this branch and the
            // others take the else branch.
            if (currentPosition.equals(selectedTaskNumber)) {

                // Selected look: an enlarged dot in the selector colour on a white ring, a shadow,
                // and the two answer buttons; the status icon stays hidden.
                holder.taskBackgroundLinearLayout.setBackgroundColor(holder.transparentColor);
                holder.dotBackgroundImageView.setColorFilter(holder.whiteColor);
                holder.completionStatusImageView.setVisibility(View.INVISIBLE);
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);
                holder.dotYesImageView.setVisibility(View.VISIBLE);

                // Answer buttons are given listeners only while the row is selected; the else
                // branch hides them.
                holder.dotYesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ContentValues values = new ContentValues();
                        values.put("TaskStatus", "1");
                        // Updates only the row whose _id equals holder.id, with the id joined into
                        // the where clause and no selection args.
                        context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, "_id=" + holder.id, null);
                        Toast.makeText(context, "Yay! Task completed!", Toast.LENGTH_SHORT).show();
                        // Setting -1 before notifying clears the highlight, since no cursor
                        // position is -1. The rebind uses the cursor as it is.
                        taskSelected = -1;
                        notifyDataSetChanged();

                    }
                });


                holder.dotNoImageView.setVisibility(View.VISIBLE);

                holder.dotNoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ContentValues values = new ContentValues();
                        // Same path as the yes button, but writes status 2, which bindView shows
                        // with the lighter colour and the not-completed icon.
                        values.put("TaskStatus", "2");
                        context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, "_id=" + holder.id, null);
                        Toast.makeText(context, "Maybe next time...", Toast.LENGTH_SHORT).show();
                        taskSelected = -1;
                        notifyDataSetChanged();

                    }
                });




            } else {

                // Unselected open look. Every property the selected look or a finished-task bind
                // may have set is reset here, since a recycled view can carry either.
                holder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);
                holder.dot.setColorFilter(holder.defaultColor);
                holder.dot.setImageResource(holder.dotSmall);
                holder.dotBackgroundImageView.setColorFilter(holder.whiteColor);
                holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);

                holder.dotShadowImageView.setVisibility(View.INVISIBLE);
                holder.dotYesImageView.setVisibility(View.INVISIBLE);
                holder.dotNoImageView.setVisibility(View.INVISIBLE);
                holder.completionStatusImageView.setVisibility(View.INVISIBLE);

            }

        }


        //COMPLETED TASKS
        if (taskStatus == 1) {

            // Completed rows reset the same extras as the open branch, tint both dot layers with
            // the primary colour and show the completed icon.
            holder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);

            holder.dotShadowImageView.setVisibility(View.INVISIBLE);
            holder.dotYesImageView.setVisibility(View.INVISIBLE);
            holder.dotNoImageView.setVisibility(View.INVISIBLE);
            holder.completionStatusImageView.setVisibility(View.INVISIBLE);
            holder.dot.setImageResource(holder.dotSmall);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);

            holder.dotBackgroundImageView.setColorFilter(holder.defaultColor);
            holder.dot.setColorFilter(holder.defaultColor);

            holder.completionStatusImageView.setImageResource(holder.iconCompleted);
            holder.completionStatusImageView.setVisibility(View.VISIBLE);


            // Both click listeners are replaced with toasts, so a completed row neither opens the
            // editor nor becomes selected.
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "Task already completed. Complete another one?", Toast.LENGTH_SHORT).show();

                }
            });

            holder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "You cannot edit a completed task!", Toast.LENGTH_SHORT).show();

                }
            });

            // A long press sets the status back to 0. Returning true consumes the gesture, so the
            // dot's click toast does not fire as well.
            holder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    ContentValues values = new ContentValues();
                    values.put("TaskStatus", "0");
                    context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, "_id=" + holder.id, null);

                    // Clears any pending selection so the notify that follows leaves no row
                    // highlighted.
                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(context, "Task reset.", Toast.LENGTH_SHORT).show();

                    return true;
                }
            });

        }


        //NOT COMPLETED TASKS
        if (taskStatus == 2) {

            // Same reset as the completed branch, but the lighter colour and the not-completed
            // icon mark the task as missed.
            holder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);

            holder.dotShadowImageView.setVisibility(View.INVISIBLE);
            holder.dotYesImageView.setVisibility(View.INVISIBLE);
            holder.dotNoImageView.setVisibility(View.INVISIBLE);
            holder.completionStatusImageView.setVisibility(View.INVISIBLE);
            holder.dot.setImageResource(holder.dotSmall);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);

            holder.dotBackgroundImageView.setColorFilter(holder.notCompletedColor);
            holder.dot.setColorFilter(holder.notCompletedColor);

            holder.completionStatusImageView.setImageResource(holder.iconNotCompleted);
            holder.completionStatusImageView.setVisibility(View.VISIBLE);


            // Taps only show toasts, and the long press below is the one action that returns the
            // task to open.
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "Task not completed. Complete another one?", Toast.LENGTH_SHORT).show();

                }
            });

            holder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "You cannot edit an uncompleted task!", Toast.LENGTH_SHORT).show();

                }
            });

            // Same reset as for completed rows: writes status 0 by _id, clears the pending
            // selection and rebinds.
            holder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    ContentValues values = new ContentValues();
                    values.put("TaskStatus", "0");
                    context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, "_id=" + holder.id, null);

                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(context, "Task reset.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

        }
    }

    @Override
    public void notifyDataSetChanged() {
        selectedTaskNumber = taskSelected;
        super.notifyDataSetChanged();
    }
}
