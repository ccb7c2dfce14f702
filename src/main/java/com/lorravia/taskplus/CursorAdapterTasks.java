/*
 * Binds rows of the tasks table to a vertical timeline with one item per task, showing the name, a
 * zero-padded time range and a dot. The dot's look and click behaviour follow the TaskStatus
 * value: 0 open, 1 completed, 2 not completed. newView inflates the item and caches its views,
 * colours and drawable ids in a ViewHolder; bindView fills them every time a row is shown,
 * recycled views included. Selection is state shared across rows: tapping an open task's dot
 * stores its cursor position in taskSelected, and the overridden notifyDataSetChanged copies that
 * into selectedTaskNumber before rows are rebound. Only the matching row then expands with yes and
 * no buttons, and status changes are written through the content resolver to the tasks URI.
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

public class CursorAdapterTasks extends CursorAdapter {
    private Integer taskNumber;
    /**
     * Pending selection, set by dot taps and button handlers; it takes effect only once
     * notifyDataSetChanged copies it. The values -1 and -2 match no cursor position, so both mean
     * nothing is selected.
     */
    private Integer taskSelected;
    /**
     * Position of the expanded row, compared against each bound row's position. It is null until
     * the first notifyDataSetChanged, which also matches no row.
     */
    private Integer selectedTaskNumber;
    private ArrayList<Integer> taskNumbers = new ArrayList<>();
    /**
     * DayStart of the last bound row, used to notice when the adapter starts showing a different
     * day.
     */
    Integer currentDate;
    /**
     * Tab that owns this adapter; only tab 1 shows the day header. It is unboxed in the
     * comparisons below, so it must not be null.
     */
    Integer fragmentId;

    public CursorAdapterTasks(Context context, Cursor c, Integer tabFragment) {
        super(context, c, 0);
        fragmentId = tabFragment;
    }

    // The newView method is used to inflate a new view and return it, you don't bind any data to the
    // view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false because the list attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_day_developer, parent,
                false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.taskLinearLayout = view.findViewById(R.id.task_layout);
        viewHolder.taskTextView = view.findViewById(R.id.task);
        viewHolder.timeTextView = view.findViewById(R.id.time);
        viewHolder.dayTextView = view.findViewById(R.id.day);
        viewHolder.taskBackgroundLinearLayout = view.findViewById(R.id.task_background);
        viewHolder.taskHeaderLinearLayout = view.findViewById(R.id.task_header);
        viewHolder.taskBottomLinearLayout = view.findViewById(R.id.task_bottom);
        viewHolder.taskTopLineLinearLayout = view.findViewById(R.id.top_line);
        viewHolder.taskBottomLineLinearLayout = view.findViewById(R.id.bottom_line);
        viewHolder.dot = view.findViewById(R.id.dot);
        viewHolder.dotBackgroundImageView = view.findViewById(R.id.dot_background);
        viewHolder.dotShadowImageView = view.findViewById(R.id.dot_shadow);
        // Colours and drawable ids are resolved once per inflated view, so bindView, which runs on
        // every scroll, only applies them.
        viewHolder.defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        viewHolder.notCompletedColor = ContextCompat.getColor(context, R.color.colorPrimaryLight);
        viewHolder.selectedColor = ContextCompat.getColor(context, R.color.colorSelector);
        viewHolder.transparentColor = ContextCompat.getColor(context, R.color.colorTransparent);
        viewHolder.whiteColor = ContextCompat.getColor(context, R.color.colorWhite);
        viewHolder.dotSmall = R.drawable.dot_small;
        viewHolder.dotSmallBackground = R.drawable.dot_small_background;
        viewHolder.dotBig = R.drawable.dot_big;
        viewHolder.dotBigBackground = R.drawable.dot_big_background;
        viewHolder.dotBigShadow = R.drawable.dot_big_shadow;
        viewHolder.dotYesImageView = view.findViewById(R.id.dot_yes);
        viewHolder.dotNoImageView = view.findViewById(R.id.dot_no);
        viewHolder.iconCompleted = R.drawable.icon_completed;
        viewHolder.iconNotCompleted = R.drawable.icon_not_completed;
        viewHolder.completionStatusImageView = view.findViewById(R.id.completionstatus);
        viewHolder.position = cursor.getPosition();
        // This is the id of the row the view was first created for; bindView overwrites it because
        // the view is reused for other rows.
        viewHolder.id = cursor.getLong(cursor.getColumnIndex(ContractTasks.ContractTasksEntry._ID));
        view.setTag(viewHolder);
        return view;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        final Integer taskId, taskNameColumnIndex, taskDayStartColumnIndex,
                taskHourStartColumnIndex, taskMinuteStartColumnIndex,
                taskHourFinishColumnIndex, taskMinuteFinishColumnIndex, taskIdColumnIndex,
                taskStatusColumnIndex;

        // Find column indices of the fields to populate
        taskIdColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry._ID);
        taskNameColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_NAME);
        taskDayStartColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_DAY_START);
        taskHourStartColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_HOUR_START);
        taskMinuteStartColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_MINUTE_START);
        taskHourFinishColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_HOUR_FINISH);
        taskMinuteFinishColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_MINUTE_FINISH);
        taskStatusColumnIndex = cursor.getColumnIndex(ContractTasks.ContractTasksEntry.COLUMN_TASK_STATUS);

        taskId = Integer.parseInt(cursor.getString(taskIdColumnIndex));

        // Comparing each row's DayStart with the previous one clears the selection when the list
        // switches day. For example, after rows for day 14 a row for day 15 arrives, both
        // selection fields become -2, and no row stays expanded.
        Integer taskDayStart = Integer.parseInt(cursor.getString(taskDayStartColumnIndex));
        if (currentDate == null) {
            currentDate = taskDayStart;
        }
        if (!currentDate.equals(taskDayStart)) {
            selectedTaskNumber = -2;
            taskSelected = -2;
            currentDate = taskDayStart;
        }
        String taskName = cursor.getString(taskNameColumnIndex);
        final String taskHourStart = cursor.getString(taskHourStartColumnIndex);
        String taskMinuteStart = cursor.getString(taskMinuteStartColumnIndex);
        int taskMinuteStartInteger =  Integer.parseInt(taskMinuteStart);
        // Pads the minute to two digits, e.g. 5 becomes "05"; the padded string is parsed again
        // below, so its value does not change.
        taskMinuteStart = String.format(Locale.US,"%02d", taskMinuteStartInteger);
        final String taskHourFinish = cursor.getString(taskHourFinishColumnIndex);
        String taskMinuteFinish = cursor.getString(taskMinuteFinishColumnIndex);

        // Each part is parsed and re-padded, so hour 9, minute 5, hour 10 and minute 30 give the
        // label "09:05 - 10:30". A non-numeric value in any of these columns throws
        // NumberFormatException.
        int taskHourStartInteger =  Integer.parseInt(taskHourStart);
        String taskHourStartString = String.format(Locale.US,"%02d", taskHourStartInteger);
        int taskMinuteStartTenInteger =  Integer.parseInt(taskMinuteStart);
        String taskMinuteStartTenString = String.format(Locale.US,"%02d", taskMinuteStartTenInteger);
        int taskHourFinishInteger =  Integer.parseInt(taskHourFinish);
        String taskHourFinishString = String.format(Locale.US,"%02d", taskHourFinishInteger);
        int taskMinuteFinishInteger =  Integer.parseInt(taskMinuteFinish);
        String taskMinuteFinishString = String.format(Locale.US,"%02d", taskMinuteFinishInteger);

        Integer taskStatus = Integer.parseInt(cursor.getString(taskStatusColumnIndex));

        // Populate fields with extracted properties
        viewHolder.taskTextView.setText(taskName);
        viewHolder.timeTextView.setText(taskHourStartString + ":" + taskMinuteStartTenString
                + " - " + taskHourFinishString + ":" + taskMinuteFinishString);
        // Captured as final so the dot's tap handler records the position this row had when it was
        // bound.
        final Integer currentPos = cursor.getPosition();
        Boolean isFirstItem = cursor.isFirst();
        Boolean isLastItem = cursor.isLast();
        // Refreshed on every bind because a recycled view keeps the id of the row it last showed,
        // and the tap and update handlers below read this id.
        viewHolder.id = cursor.getLong(cursor.getColumnIndex(ContractTasks.ContractTasksEntry._ID));

        // These four exclusive cases draw the timeline connectors. The first item has no top line;
        // the last has no bottom line but shows the bottom area; a lone item has neither line;
        // middle items show both. Each branch sets all three parts, because a recycled view may
        // still carry another position's visibilities.
        if (isFirstItem && !isLastItem) {
            // Shows the header only on tab 1 and only on the first item. Its text comes from
            // UtilityCalendar for today's date, not from the row's DayStart.
            if (fragmentId == 1) {
                String currentDayText = UtilityCalendar.getCurrentDay(context, Calendar.getInstance(), "day", false);
                viewHolder.dayTextView.setText(currentDayText);
                viewHolder.taskHeaderLinearLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.taskTopLineLinearLayout.setVisibility(View.GONE);
            viewHolder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.taskBottomLinearLayout.setVisibility(View.GONE);
        }
        if (isLastItem && !isFirstItem) {
            viewHolder.taskHeaderLinearLayout.setVisibility(View.GONE);
            viewHolder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.taskBottomLineLinearLayout.setVisibility(View.GONE);
            viewHolder.taskBottomLinearLayout.setVisibility(View.VISIBLE);
        }
        if (isLastItem && isFirstItem) {
            if (fragmentId == 1) {
                String currentDayText = UtilityCalendar.getCurrentDay(context, Calendar.getInstance(), "day", false);
                viewHolder.dayTextView.setText(currentDayText);
                viewHolder.taskHeaderLinearLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.taskTopLineLinearLayout.setVisibility(View.GONE);
            viewHolder.taskBottomLineLinearLayout.setVisibility(View.GONE);
            viewHolder.taskBottomLinearLayout.setVisibility(View.GONE);
        }
        if (!isFirstItem && !isLastItem) {
            viewHolder.taskHeaderLinearLayout.setVisibility(View.GONE);
            viewHolder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.taskBottomLinearLayout.setVisibility(View.GONE);
        }

        // THIS ONE IS FOR UPCOMING TASKS
        if (taskStatus == 0) {
            // An open task has no long press; drop the one a recycled completed row left.
            viewHolder.dot.setOnLongClickListener(null);
            // A tap only records this position and rebinds all rows; the row expands in that next
            // bind, when currentPos equals selectedTaskNumber.
            viewHolder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskSelected = currentPos;
                    notifyDataSetChanged();
                }
            });
            viewHolder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityNewTask.class);
                    Uri currentUri = ContentUris.withAppendedId(ContractTasks.ContractTasksEntry.CONTENT_URI, viewHolder.id);
                    intent.setData(currentUri);
                    context.startActivity(intent);
                }
            });
            // Expanded state: a large dot in the selection colour, with its shadow and the yes and
            // no buttons. Only one row can match, because selectedTaskNumber holds a single
            // position.
            if (currentPos.equals(selectedTaskNumber)) {
                viewHolder.taskBackgroundLinearLayout.setBackgroundColor(viewHolder.transparentColor);
                viewHolder.dotBackgroundImageView.setColorFilter(viewHolder.whiteColor);
                viewHolder.completionStatusImageView.setVisibility(View.INVISIBLE);
                viewHolder.dot.setColorFilter(viewHolder.selectedColor);
                viewHolder.dot.setImageResource(viewHolder.dotBig);
                viewHolder.dotBackgroundImageView.setImageResource(viewHolder.dotBigBackground);
                viewHolder.dotShadowImageView.setImageResource(viewHolder.dotBigShadow);
                viewHolder.dotShadowImageView.setVisibility(View.VISIBLE);
                viewHolder.dotYesImageView.setVisibility(View.VISIBLE);
                viewHolder.dotYesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentValues values = new ContentValues();
                        values.put(ContractTasks.ContractTasksEntry.COLUMN_TASK_STATUS, "1");
                        // Builds the selection from the numeric id, so the update changes only
                        // this row; status 1 marks it completed.
                        String selection = ContractTasks.ContractTasksEntry._ID + "=" + viewHolder.id ;
                        context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                        Toast.makeText(context, "Yay! Task completed!", Toast.LENGTH_SHORT).show();
                        // -1 matches no position, so the rebinding that follows collapses every
                        // row, and this row then binds in the completed branch.
                        taskSelected = -1;
                        notifyDataSetChanged();
                    }
                });
                viewHolder.dotNoImageView.setVisibility(View.VISIBLE);
                viewHolder.dotNoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentValues values = new ContentValues();
                        // Status 2 records the task as not completed; after the rebind, the row is
                        // drawn by the not-completed branch below.
                        values.put(ContractTasks.ContractTasksEntry.COLUMN_TASK_STATUS, "2");
                            String selection = ContractTasks.ContractTasksEntry._ID + "=" + viewHolder.id;
                            context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                        Toast.makeText(context, "Maybe next time...", Toast.LENGTH_SHORT).show();
                        taskSelected = -1;
                        notifyDataSetChanged();
                    }
                });

            } else {
                // Collapsed open task: a small dot in the default colour on a white background,
                // with no status icon. Yes and no handlers set in an earlier bind stay attached,
                // but their views are hidden.
                viewHolder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.dot.setColorFilter(viewHolder.defaultColor);
                viewHolder.dot.setImageResource(viewHolder.dotSmall);
                viewHolder.dotBackgroundImageView.setColorFilter(viewHolder.whiteColor);
                viewHolder.dotBackgroundImageView.setImageResource(viewHolder.dotSmallBackground);
                viewHolder.dotShadowImageView.setVisibility(View.INVISIBLE);
                viewHolder.dotYesImageView.setVisibility(View.INVISIBLE);
                viewHolder.dotNoImageView.setVisibility(View.INVISIBLE);
                viewHolder.completionStatusImageView.setVisibility(View.INVISIBLE);
            }
        }

        // THIS ONE IS FOR COMPLETED TASKS
        if (taskStatus == 1) {
            // Resets every element the expanded state could have changed, since this view may have
            // been the selected row before it was recycled.
            viewHolder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.dotShadowImageView.setVisibility(View.INVISIBLE);
            viewHolder.dotYesImageView.setVisibility(View.INVISIBLE);
            viewHolder.dotNoImageView.setVisibility(View.INVISIBLE);
            viewHolder.completionStatusImageView.setVisibility(View.INVISIBLE);
            viewHolder.dot.setImageResource(viewHolder.dotSmall);
            viewHolder.dotBackgroundImageView.setImageResource(viewHolder.dotSmallBackground);
            viewHolder.dotBackgroundImageView.setColorFilter(viewHolder.defaultColor);
            viewHolder.dot.setColorFilter(viewHolder.defaultColor);
            viewHolder.completionStatusImageView.setImageResource(viewHolder.iconCompleted);
            viewHolder.completionStatusImageView.setVisibility(View.VISIBLE);
            // Taps only show a message, so completed tasks can be neither selected nor edited.
            viewHolder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Task already completed. Complete another one?",
                            Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "You cannot edit a completed task!",
                            Toast.LENGTH_SHORT).show();
                }
            });
            // A long press writes status 0 back, returning the task to the open branch, and
            // returning true consumes the event so no tap follows it.
            viewHolder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ContentValues values = new ContentValues();
                    values.put(ContractTasks.ContractTasksEntry.COLUMN_TASK_STATUS, "0");
                    String selection = ContractTasks.ContractTasksEntry._ID + "=" + viewHolder.id;
                    context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(context, "Task reset.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
        // THIS ONE IS FOR NOT COMPLETED TASKS
        if (taskStatus == 2) {
            // Same reset as for completed rows, but drawn in the lighter not-completed colour with
            // its own status icon.
            viewHolder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.dotShadowImageView.setVisibility(View.INVISIBLE);
            viewHolder.dotYesImageView.setVisibility(View.INVISIBLE);
            viewHolder.dotNoImageView.setVisibility(View.INVISIBLE);
            viewHolder.completionStatusImageView.setVisibility(View.INVISIBLE);
            viewHolder.dot.setImageResource(viewHolder.dotSmall);
            viewHolder.dotBackgroundImageView.setImageResource(viewHolder.dotSmallBackground);
            viewHolder.dotBackgroundImageView.setColorFilter(viewHolder.notCompletedColor);
            viewHolder.dot.setColorFilter(viewHolder.notCompletedColor);
            viewHolder.completionStatusImageView.setImageResource(viewHolder.iconNotCompleted);
            viewHolder.completionStatusImageView.setVisibility(View.VISIBLE);
            viewHolder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Task not completed. Complete another one?",
                            Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "You cannot edit an uncompleted task!",
                            Toast.LENGTH_SHORT).show();
                }
            });
            // Same reset to status 0 as for completed rows, so the task becomes open again.
            viewHolder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ContentValues values = new ContentValues();
                    values.put(ContractTasks.ContractTasksEntry.COLUMN_TASK_STATUS, "0");
                    String selection = ContractTasks.ContractTasksEntry._ID + "=" + viewHolder.id;
                    context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(context, "Task reset.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }

    /**
     * Each call promotes the pending taskSelected into selectedTaskNumber before rebinding starts,
     * which is why the handlers set taskSelected first and then call this.
     */
    @Override
    public void notifyDataSetChanged() {
        selectedTaskNumber = taskSelected;
        super.notifyDataSetChanged();
    }

    /**
     * Per-view cache stored as the view's tag. bindView rewrites only id for each row; every other
     * field is filled once in newView.
     */
    private static class ViewHolder {
        Long id;
        int position;
        TextView taskTextView;
        TextView timeTextView;
        TextView dayTextView;
        LinearLayout taskLinearLayout;
        LinearLayout taskBackgroundLinearLayout;
        LinearLayout taskHeaderLinearLayout;
        LinearLayout taskBottomLinearLayout;
        LinearLayout taskTopLineLinearLayout;
        LinearLayout taskBottomLineLinearLayout;
        ImageView dot;
        ImageView dotYesImageView;
        ImageView dotNoImageView;
        ImageView dotBackgroundImageView;
        ImageView dotShadowImageView;
        ImageView completionStatusImageView;
        /**
         * Colours are packed ARGB ints and the drawable fields hold resource ids, all boxed.
         */
        Integer defaultColor;
        Integer selectedColor;
        Integer notCompletedColor;
        Integer transparentColor;
        Integer whiteColor;
        Integer dotSmall;
        Integer dotSmallBackground;
        Integer dotBig;
        Integer dotBigBackground;
        Integer dotBigShadow;
        Integer iconCompleted;
        Integer iconNotCompleted;
    }
}
