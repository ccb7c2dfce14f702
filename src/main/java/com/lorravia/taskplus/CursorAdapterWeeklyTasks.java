/*
 * Binds each row of a task cursor to a timeline list item showing the task name, its zero-padded
 * start and finish times, a status dot and, on the first row, a day header. newView builds a row
 * view once and caches its child views, colors and drawable ids in a ViewHolder tag. bindView
 * refills that view for whichever cursor row it shows. Tapping the dot of an open task stores its
 * cursor position, and the overridden notifyDataSetChanged copies it into the selection that
 * bindView reads, so the next bind draws that row enlarged with yes and no buttons. Those buttons,
 * and long presses on finished tasks, write TaskStatus back through the content resolver and clear
 * the selection.
 */
package com.lorravia.taskplus;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

public class CursorAdapterWeeklyTasks extends CursorAdapter {

    private Integer taskNumber;
    /**
     * Pending selected cursor position, written by the click handlers. It only takes effect when
     * notifyDataSetChanged copies it into selectedTaskNumber; -1 means no row, because cursor
     * positions start at 0.
     */
    private Integer taskSelected;
    /**
     * The position bindView compares each row with to decide whether to draw the selected state.
     * It starts null, so no row is selected until a dot is tapped.
     */
    private Integer selectedTaskNumber;
    private ArrayList<Integer> taskNumbers = new ArrayList<>();
    /**
     * After every bind this holds the DayStart value of the row bound most recently.
     */
    Integer currentDate;

    /**
     * Flags 0 means the adapter neither requeries the cursor nor registers a content observer on
     * it by itself.
     */
    public CursorAdapterWeeklyTasks(Context context, Cursor c) {
        super(context, c, 0);
    }

    /**
     * Per-row cache stored as the view's tag, so bindView reaches child views, resolved colors and
     * drawable ids without calling findViewById again. One holder belongs to one row view and is
     * reused when that view is recycled for another cursor row.
     */
    private static class ViewHolder {
        LinearLayout taskLinearLayout, taskBackgroundLinearLayout, taskHeaderLinearLayout, taskBottomLinearLayout,
                taskTopLineLinearLayout, taskBottomLineLinearLayout;
        TextView taskTextView, timeTextView, dayTextView;
        ImageView dot, dotBackgroundImageView, dotShadowImageView, dotYesImageView, dotNoImageView, completionStatusImageView;
        Integer defaultColor, dotSmall, dotSmallBackground, dotBig, dotBigBackground, dotBigShadow,
                whiteColor, transparentColor, selectedColor, notCompletedColor, iconCompleted, iconNotCompleted;
        Long id;
        int position;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Inflate a list item view using the item_day_developer layout
        View view = LayoutInflater.from(context).inflate(R.layout.item_day_developer, parent, false);

        ViewHolder holder = new ViewHolder();
        //Reference components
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
        //Reference colors and assign them
        holder.defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        holder.notCompletedColor = ContextCompat.getColor(context, R.color.colorPrimaryLight);
        holder.selectedColor = ContextCompat.getColor(context, R.color.colorSelector);
        holder.transparentColor = ContextCompat.getColor(context, R.color.colorTransparent);
        holder.whiteColor = ContextCompat.getColor(context, R.color.colorWhite);
        //Reference drawables and assign them
        holder.dotSmall = R.drawable.dot_small;
        holder.dotSmallBackground = R.drawable.dot_small_background;
        holder.dotBig = R.drawable.dot_big;
        holder.dotBigBackground = R.drawable.dot_big_background;
        holder.dotBigShadow = R.drawable.dot_big_shadow;
        //Reference components
        holder.dotYesImageView = view.findViewById(R.id.dot_yes);
        holder.dotNoImageView = view.findViewById(R.id.dot_no);
        holder.iconCompleted = R.drawable.icon_completed;
        holder.iconNotCompleted = R.drawable.icon_not_completed;
        holder.completionStatusImageView = view.findViewById(R.id.completionstatus);
        //other
        holder.position = cursor.getPosition();
        holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        // bindView receives views built by newView, so the tag holds the ViewHolder set there.
        final ViewHolder holder = (ViewHolder) view.getTag();
        //Loader over tasks with TaskId 1; it is never started
        LoaderManager.LoaderCallbacks<Cursor> dayTaskLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            @NonNull
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                String[] projection = {
                        "_id",
                        "TaskId",
                        "TaskStatus"};
                String selection = "TaskId = 1";
                return new CursorLoader(context, ContractTasks.ContractTasksEntry.CONTENT_URI, projection, selection, null, null);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                int taskNumberColumn = cursor.getColumnIndex("TaskId");
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }

        };
        //Get columns
        int taskNumberColumn = cursor.getColumnIndex("_id");
        int nameColumn = cursor.getColumnIndex("Name");
        int dayStartColumn = cursor.getColumnIndex("DayStart");
        int hourStartColumn = cursor.getColumnIndex("HourStart");
        int minuteStartColumn = cursor.getColumnIndex("MinuteStart");
        int hourFinishColumn = cursor.getColumnIndex("HourFinish");
        int minuteFinishColumn = cursor.getColumnIndex("MinuteFinish");
        int taskStatusColumn = cursor.getColumnIndex("TaskStatus");
        //Reference variables
        Integer taskId = Integer.parseInt(cursor.getString(taskNumberColumn));
        Integer dayStart = Integer.parseInt(cursor.getString(dayStartColumn));
        if(currentDate == null){
            currentDate = dayStart;
        }
        if(currentDate != dayStart){
            currentDate = dayStart;
        }
        String name = cursor.getString(nameColumn);
        String hourStart = cursor.getString(hourStartColumn);
        String minuteStart = cursor.getString(minuteStartColumn);
        minuteStart = String.format(Locale.US, "%02d", Integer.parseInt(minuteStart));
        String hourFinish = cursor.getString(hourFinishColumn);
        String minuteFinish = cursor.getString(minuteFinishColumn);
        // Padding to two digits keeps the times aligned, for example HourStart 9 and MinuteStart 5
        // become 09 and 05.
        hourStart = String.format(Locale.US, "%02d", Integer.parseInt(hourStart));
        minuteStart = String.format(Locale.US, "%02d", Integer.parseInt(minuteStart));
        hourFinish = String.format(Locale.US, "%02d", Integer.parseInt(hourFinish));
        minuteFinish = String.format(Locale.US, "%02d", Integer.parseInt(minuteFinish));
        Integer taskStatus = Integer.parseInt(cursor.getString(taskStatusColumn));
        //Display them
        holder.taskTextView.setText(name);
        // Shows for example "09:05 - 10:30" for a task from 9:05 to 10:30.
        holder.timeTextView.setText(hourStart + ":" + minuteStart + " - " + hourFinish + ":" + minuteFinish);
        //Set top task separator and bottom task separator lines
        Integer currentPos = cursor.getPosition();
        Boolean isFirst = cursor.isFirst();
        Boolean isLast = cursor.isLast();
        // Refreshed on every bind because a recycled view's holder would still carry the id of the
        // row it showed before. The edit and update handlers read holder.id only when they fire.
        holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
        //Only first
        if(isFirst && !isLast){
            // The header text is whatever UtilityCalendar.getCurrentDay returns for the present
            // time, not a value derived from this row's DayStart.
            String date = UtilityCalendar.getCurrentDay(context,Calendar.getInstance(),"day",false);
            holder.dayTextView.setText(date);
            holder.taskHeaderLinearLayout.setVisibility(View.VISIBLE);
            holder.taskTopLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLinearLayout.setVisibility(View.GONE);
        }
        //Only last
        if(isLast && !isFirst){
            holder.taskHeaderLinearLayout.setVisibility(View.GONE);
            holder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLinearLayout.setVisibility(View.VISIBLE);
        }
        //First and last
        if(isLast && isFirst){
            String date = UtilityCalendar.getCurrentDay(context,Calendar.getInstance(),"day",false);
            holder.dayTextView.setText(date);
            holder.taskHeaderLinearLayout.setVisibility(View.VISIBLE);
            holder.taskTopLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLinearLayout.setVisibility(View.GONE);
        }
        //Not first and not last
        if(!isFirst && !isLast){
            holder.taskHeaderLinearLayout.setVisibility(View.GONE);
            holder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLinearLayout.setVisibility(View.GONE);
        }
        //When task not completed
        if(taskStatus == 0){
            // An open task has no long press; drop the one a recycled completed row left.
            holder.dot.setOnLongClickListener(null);
            //When onClick to the dot that represents the task (the circle)
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler stores the position instead of redrawing directly.
                    // notifyDataSetChanged then promotes it to selectedTaskNumber and rebinds the
                    // visible rows, so the previously selected row shrinks back and this one
                    // grows.
                    taskSelected = currentPos;
                    //Change big circle color and size
                    notifyDataSetChanged();
                }
            });
            //When onClick to the task text (open ActivityNewTask)
            holder.taskLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityNewTask.class);
                    //Pass the task uri as intent data
                    Uri currentTaskUri = ContentUris.withAppendedId(ContractTasks.ContractTasksEntry.CONTENT_URI, holder.id);
                    intent.setData(currentTaskUri);
                    context.startActivity(intent);
                }
            });
            //When tasks onSelect
            if (currentPos.equals(selectedTaskNumber)) {
                holder.taskBackgroundLinearLayout.setBackgroundColor(holder.transparentColor);
                holder.dotBackgroundImageView.setColorFilter(holder.whiteColor);
                holder.completionStatusImageView.setVisibility(View.INVISIBLE);
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);
                holder.dotYesImageView.setVisibility(View.VISIBLE);
                // The yes and no buttons are made visible only in this selected branch; every
                // other branch hides them again.
                holder.dotYesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Update task status and refresh cursorAdapter
                        ContentValues values = new ContentValues();
                        values.put("TaskStatus", "1");
                        // The selection matches the primary key, for example _id=7, so at most one
                        // row changes.
                        String selection = "_id=" + holder.id;
                        context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                        Toast.makeText(context, "Yay! Task completed!", Toast.LENGTH_SHORT).show();
                        // Resetting the selection to -1 before notifying makes the rebind draw
                        // every row unselected.
                        taskSelected = -1;
                        notifyDataSetChanged();
                    }
                });
                holder.dotNoImageView.setVisibility(View.VISIBLE);
                holder.dotNoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Set task status to "2"
                        ContentValues values = new ContentValues();
                        // Status 2 makes the next bind draw this row with the not-completed color
                        // and icon.
                        values.put("TaskStatus", "2");
                        String selection = "_id=" + holder.id;
                        context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                        Toast.makeText(context, "Maybe next time...", Toast.LENGTH_SHORT).show();
                        taskSelected = -1;
                        notifyDataSetChanged();
                    }
                });
            //Not selected
            } else {
                //Set everything to default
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
        //When task completed
        if(taskStatus == 1){
            //Set everything to default
            holder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.dotShadowImageView.setVisibility(View.INVISIBLE);
            holder.dotYesImageView.setVisibility(View.INVISIBLE);
            holder.dotNoImageView.setVisibility(View.INVISIBLE);
            holder.completionStatusImageView.setVisibility(View.INVISIBLE);
            holder.dot.setImageResource(holder.dotSmall);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);
            //Set specifics
            holder.dotBackgroundImageView.setColorFilter(holder.defaultColor);
            holder.dot.setColorFilter(holder.defaultColor);
            holder.completionStatusImageView.setImageResource(holder.iconCompleted);
            holder.completionStatusImageView.setVisibility(View.VISIBLE);
            // Replacing the dot and text listeners stops a recycled view from keeping the select
            // and edit actions of an open task.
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
            // A long press returns the task to status 0. Returning true consumes the event, so the
            // dot's click toast does not also fire on release.
            holder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //Reset task status and refresh cursorAdapter
                    ContentValues values = new ContentValues();
                    values.put("TaskStatus", "0");
                    String selection = "_id=" + holder.id;
                    context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(context, "Task reset.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
        //When task didn't complete
        if(taskStatus == 2){
            //Set everything to default
            holder.taskBackgroundLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.dotShadowImageView.setVisibility(View.INVISIBLE);
            holder.dotYesImageView.setVisibility(View.INVISIBLE);
            holder.dotNoImageView.setVisibility(View.INVISIBLE);
            holder.completionStatusImageView.setVisibility(View.INVISIBLE);
            holder.dot.setImageResource(holder.dotSmall);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);
            //Set specifics
            holder.dotBackgroundImageView.setColorFilter(holder.notCompletedColor);
            holder.dot.setColorFilter(holder.notCompletedColor);
            holder.completionStatusImageView.setImageResource(holder.iconNotCompleted);
            holder.completionStatusImageView.setVisibility(View.VISIBLE);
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
            // Same reset to status 0 as for completed tasks, so a failed task can be tried again.
            holder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //Reset task status and refresh cursorAdapter
                    ContentValues values = new ContentValues();
                    values.put("TaskStatus", "0");
                    String selection = "_id=" + holder.id;
                    context.getContentResolver().update(ContractTasks.ContractTasksEntry.CONTENT_URI, values, selection, null);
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
