/*
 * Renders a vertical timeline of tasks with one row per entry of taskNumber, reading task, time
 * and completionStatus from parallel arrays at the same position. Tapping the dot of an open task
 * (status 0) selects it; the selected open row then shows a large dot with yes and no buttons,
 * which set status 1 or 3. A long press on a finished row resets it to 0. The selection is kept in
 * taskSelected and copied into selectedTaskNumber by notifyDataSetChanged just before each redraw,
 * and status changes are written straight into the completionStatus array the caller passed in.
 */
package com.lorravia.taskplus;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

public class AdapterDay extends ArrayAdapter<Integer> {

    private final Activity context;

    /**
     * task, time and completionStatus must be at least as long as taskNumber, because getView
     * indexes all of them by the same position.
     */
    private final String[] task;

    private final String[] time;

    private final Integer[] taskNumber;

    /**
     * Per-row state: 0 is open, 1 completed and 3 not completed. The adapter writes into this
     * array, so each change shows in the caller's array.
     */
    private final Integer[] completionStatus;

    /**
     * Task number drawn as selected; it is compared by value with taskNumber entries, so -1 or
     * null selects nothing unless a task has that number.
     */
    private Integer selectedTaskNumber;

    /**
     * Pending selection set by the click listeners; it takes effect only when notifyDataSetChanged
     * copies it into selectedTaskNumber.
     */
    private Integer taskSelected;

    public AdapterDay(Activity context,
                      String[] task, String[] time,
                      Integer[] taskNumber,
                      Integer[] completionStatus,
                      Integer selectedTaskNumber) {
        super(context, R.layout.item_day, taskNumber);
        this.context = context;
        this.task = task;
        this.time = time;
        this.taskNumber = taskNumber;
        this.completionStatus = completionStatus;
        this.selectedTaskNumber = selectedTaskNumber;
    }


    /**
     * Holds a row's views and resolved color and drawable ids, stored as the row view's tag so
     * recycled rows skip findViewById and color lookups.
     */
    private static class ViewHolder {
        TextView taskTextView;
        TextView timeTextView;
        int position;
        LinearLayout taskLinearLayout;
        ImageView dot;
        LinearLayout taskHeaderLinearLayout;
        LinearLayout taskBottomLinearLayout;
        LinearLayout taskTopLineLinearLayout;
        LinearLayout taskBottomLineLinearLayout;
        Integer defaultColor;
        Integer transparentColor;
        Integer notCompletedColor;
        Integer selectedColor;
        Integer dotSmall;
        Integer dotSmallBackground;
        Integer dotBig;
        Integer dotBigBackground;
        Integer dotBigShadow;
        ImageView dotBackgroundImageView;
        ImageView dotShadowImageView;
        ImageView dotYesImageView;
        ImageView dotNoImageView;
        ImageView completionStatusImageView;
        Integer iconCompleted;
        Integer iconNotCompleted;
        Integer whiteColor;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.item_day_tutorial, null, true);
            holder = new ViewHolder();

            holder.taskTextView = view.findViewById(R.id.task);
            holder.timeTextView = view.findViewById(R.id.time);

            holder.taskLinearLayout = view.findViewById(R.id.task_background);
            holder.taskHeaderLinearLayout = view.findViewById(R.id.task_header);
            holder.taskBottomLinearLayout = view.findViewById(R.id.task_bottom);
            holder.taskTopLineLinearLayout = view.findViewById(R.id.top_line);
            holder.taskBottomLineLinearLayout = view.findViewById(R.id.bottom_line);

            holder.dot = view.findViewById(R.id.dot);
            holder.dotBackgroundImageView = view.findViewById(R.id.dot_background);
            holder.dotShadowImageView = view.findViewById(R.id.dot_shadow);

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

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each recycled row is first reset to the plain small-dot look, with shadow, buttons and
        // status icon hidden. The branches below change only what their state needs, so without
        // this reset a reused view would keep the previous row's selection or status.
        holder.taskLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        holder.taskTextView.setText(task[position]);
        holder.timeTextView.setText(time[position]);

        holder.dot.setColorFilter(holder.defaultColor);
        holder.dot.setImageResource(holder.dotSmall);
        // Only completed and not-completed rows set a long press below.
        holder.dot.setOnLongClickListener(null);

        holder.dotBackgroundImageView.setColorFilter(holder.whiteColor);
        holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);

        holder.dotShadowImageView.setVisibility(View.INVISIBLE);

        holder.dotYesImageView.setVisibility(View.INVISIBLE);
        holder.dotNoImageView.setVisibility(View.INVISIBLE);

        holder.completionStatusImageView.setVisibility(View.INVISIBLE);

        // ListView asks only for existing positions, so taskNumber has at least one entry here.
        // First and last rows are found by task number value, not by position.
        Integer firstTask = taskNumber[0];
        Integer lastTask = taskNumber[taskNumber.length - 1];

        // The first row hides the line above its dot, so the timeline's connector starts at the
        // first dot.
        if (Objects.equals(taskNumber[position], firstTask)) {
            holder.taskTopLineLinearLayout.setVisibility(View.GONE);
            holder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
        }

        // The last row hides the line below its dot. With a single task, that row is both first
        // and last, so this branch turns its top line back on.
        if (Objects.equals(taskNumber[position], lastTask)) {
            holder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLineLinearLayout.setVisibility(View.GONE);
        } else if (!Objects.equals(taskNumber[position], firstTask)) {
            holder.taskTopLineLinearLayout.setVisibility(View.VISIBLE);
            holder.taskBottomLineLinearLayout.setVisibility(View.VISIBLE);
        }

        if (completionStatus[position] == 0) {
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects this task by its number, and the redraw then shows its yes and no
                    // buttons. Only one number is stored, so tapping another open dot moves the
                    // selection.
                    taskSelected = taskNumber[position];
                    notifyDataSetChanged();
                }
            });
            // Only an open row whose number equals the selection gets the enlarged dot, the shadow
            // and the yes/no buttons.
            if (Objects.equals(selectedTaskNumber, taskNumber[position])) {

                holder.taskLinearLayout.setBackgroundColor(holder.transparentColor);
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);

                holder.dotYesImageView.setVisibility(View.VISIBLE);
                holder.dotYesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getContext(), "Yay! Tutorial completed!", Toast.LENGTH_SHORT).show();
                        // Writes status 1 into the shared array and sets taskSelected to -1, so no
                        // row stays selected after the redraw.
                        completionStatus[position] = 1;
                        taskSelected = -1;
                        notifyDataSetChanged();
                    }
                });

                holder.dotNoImageView.setVisibility(View.VISIBLE);
                holder.dotNoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getContext(), "Maybe next time...", Toast.LENGTH_SHORT).show();
                        // Status 3 marks the task as not completed; like the yes button, it clears
                        // the selection before redrawing.
                        completionStatus[position] = 3;
                        taskSelected = -1;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        // Completed rows tint the dot background and show the completed icon, while their dot
        // keeps the default color set above.
        if (completionStatus[position] == 1) {

            holder.dotBackgroundImageView.setColorFilter(holder.defaultColor);
            holder.completionStatusImageView.setImageResource(holder.iconCompleted);
            holder.completionStatusImageView.setVisibility(View.VISIBLE);
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "Task already completed. Complete another one?", Toast.LENGTH_SHORT).show();
                }
            });

            // Returning true consumes the long press, so a plain click isn't delivered as well.
            // The reset puts the row back to status 0, where a tap can select it again.
            holder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    completionStatus[position] = 0;
                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), "Task reset.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }

        if (completionStatus[position] == 3) {

            // Not-completed rows tint both the dot and its background with the lighter primary
            // color.
            holder.dotBackgroundImageView.setColorFilter(holder.notCompletedColor);
            holder.dot.setColorFilter(holder.notCompletedColor);
            holder.completionStatusImageView.setImageResource(holder.iconNotCompleted);
            holder.completionStatusImageView.setVisibility(View.VISIBLE);
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "Task not completed. Complete another one?", Toast.LENGTH_SHORT).show();
                }
            });

            holder.dot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    completionStatus[position] = 0;
                    taskSelected = -1;
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), "Task reset.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        selectedTaskNumber = taskSelected;
        super.notifyDataSetChanged();
    }
}
