/*
 * Binds one row per date of a month into a list, drawing each date as a small dot that is enlarged
 * with a shadow when selected. The adapter reads four parallel lists by the same position: the
 * date numbers (also the adapter's backing data), the weekday numbers 1 to 7, the months and the
 * years. Clicking a dot records its date in taskSelected. The overridden notifyDataSetChanged then
 * copies that value into selectedTaskNumber before the rows are redrawn, so the highlight follows
 * the last click. Each click also shows a toast and starts ActivityNewTask with the tapped year,
 * month and date.
 */
package com.lorravia.taskplus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The row count comes from dateOfTheMonth. dayOfTheMonth, monthOfDateOfTheMonth and
 * yearOfDateOfTheMonth must each hold at least as many entries, or getView and the click handlers
 * throw IndexOutOfBoundsException.
 */
public class AdapterMonth extends ArrayAdapter<Integer> {
    /**
     * Date number of the most recently clicked dot, null until the first click.
     */
    private Integer taskSelected;
    /**
     * Short weekday name built in a click handler for the toast. It keeps the previous click's
     * value when the weekday number is outside 1 to 7, and is null before any click.
     */
    private String day;
    /**
     * Date number the rows are drawn against. It changes only in notifyDataSetChanged, so a click
     * takes effect on the redraw that call starts.
     */
    private Integer selectedTaskNumber;
    private final Activity context;
    private final ArrayList<Integer> dateOfTheMonth, dayOfTheMonth, monthOfDateOfTheMonth, yearOfDateOfTheMonth;
    /**
     * Day-of-month number that splits rows into today-or-later and expired. It is compared only
     * against date numbers, never against months or years.
     */
    private final Integer currentDate;

    /**
     * Stores the caller's lists by reference. dateOfTheMonth also backs the adapter, so its size
     * sets how many rows exist.
     */
    public AdapterMonth(Activity context, ArrayList<Integer> dateOfTheMonth, ArrayList<Integer> dayOfTheMonth, Integer currentDate, ArrayList<Integer> yearOfDateOfTheMonth, ArrayList<Integer> monthOfDateOfTheMonth) {
        super(context, R.layout.item_month, dateOfTheMonth);

        this.context = context;
        this.dateOfTheMonth = dateOfTheMonth;
        this.dayOfTheMonth = dayOfTheMonth;
        this.currentDate = currentDate;
        this.yearOfDateOfTheMonth = yearOfDateOfTheMonth;
        this.monthOfDateOfTheMonth = monthOfDateOfTheMonth;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Child views and colors are looked up only when no recycled row is offered. A recycled
        // row brings its ViewHolder back through the tag set below.
        if(view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.item_month, null, true);

            holder = new ViewHolder();
            holder.dateTextView = view.findViewById(R.id.date);
            holder.dayTextView = view.findViewById(R.id.day);
            holder.dot = view.findViewById(R.id.dot);
            holder.dotBackgroundImageView = view.findViewById(R.id.dot_background);
            holder.dotShadowImageView = view.findViewById(R.id.dot_shadow);
            // Colors are resolved once per inflated row and reused on every rebind of that row.
            holder.defaultColor = ContextCompat.getColor(getContext(), R.color.colorFragmentWeek);
            holder.notCompletedColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryLight);
            holder.selectedColor = ContextCompat.getColor(getContext(), R.color.colorSelectorDark);
            holder.transparentColor = ContextCompat.getColor(getContext(), R.color.colorTransparent);
            holder.blackColor = ContextCompat.getColor(getContext(), R.color.colorBlack);
            holder.whiteColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
            // These are drawable resource IDs, applied with setImageResource on each bind.
            holder.dotSmall = R.drawable.day_dot_small;
            holder.dotSmallBackground = R.drawable.day_dot_small_background;
            holder.dotBig = R.drawable.day_dot_big;
            holder.dotBigBackground = R.drawable.day_dot_big_background;
            holder.dotBigShadow = R.drawable.day_dot_big_shadow;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.dateTextView.setText(String.valueOf(dateOfTheMonth.get(position)));
        // The color is reset on every bind because an expired row turns the text white, and the
        // same view may later be recycled for a current date.
        holder.dateTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tab_indicator_text));

        // Only day-of-month numbers are compared. With currentDate 15, a row for date 20 takes
        // this branch and a row for date 3 takes the expired branch, whatever its month or year.
        if(dateOfTheMonth.get(position) >= currentDate){
            // It is today or a future date
            holder.dot.setColorFilter(holder.defaultColor);
            // Every style that the selected state changes is reset here first, so a recycled row
            // that was highlighted returns to the small dot.
            holder.dot.setImageResource(holder.dotSmall);
            holder.dotBackgroundImageView.setColorFilter(holder.whiteColor);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);
            holder.dotShadowImageView.setVisibility(View.INVISIBLE);

            // A new listener is attached on each bind so that it captures this call's position.
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection must be recorded before notifyDataSetChanged, because the
                    // override copies it into selectedTaskNumber for the redraw.
                    taskSelected = dateOfTheMonth.get(position);

                    notifyDataSetChanged();

                    // Weekday numbers run from 1 for Sunday to 7 for Saturday. With 3 at this
                    // position and date 14, the toast reads "Ready to add a new task on 14, Tue
                    // ?".
                    if(dayOfTheMonth.get(position) == 1) {
                        day = "Sun";
                    }

                    if(dayOfTheMonth.get(position) == 2) {
                        day = "Mon";
                    }

                    if(dayOfTheMonth.get(position) == 3) {
                        day = "Tue";
                    }

                    if(dayOfTheMonth.get(position) == 4) {
                        day = "Wed";
                    }

                    if(dayOfTheMonth.get(position) == 5) {
                        day = "Thu";
                    }

                    if(dayOfTheMonth.get(position) == 6) {
                        day = "Fri";
                    }

                    if(dayOfTheMonth.get(position) == 7) {
                        day = "Sat";
                    }

                    Toast.makeText(getContext(), "Ready to add a new task on "+ dateOfTheMonth.get(position) +", " + day + " ?", Toast.LENGTH_SHORT).show();

                    // ActivityNewTask receives this under "array_list" in the order year, month, day
                    // of month.
                    ArrayList taskData = new ArrayList();
                    taskData.add(yearOfDateOfTheMonth.get(position));
                    taskData.add(monthOfDateOfTheMonth.get(position));
                    taskData.add(dateOfTheMonth.get(position));

                    Intent startActivity = new Intent(getContext(), ActivityNewTask.class);
                    startActivity.putExtra("array_list", taskData);
                    // The activity is started from the adapter's context, which is the Activity
                    // passed to the constructor.
                    getContext().startActivity(startActivity);
                }
            });

            // This check runs after the reset above, so only the selected date swaps to the big
            // dot, selector tint and visible shadow. The background keeps the white tint set
            // earlier.
            if(selectedTaskNumber == dateOfTheMonth.get(position)) {
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // It is expired date
            holder.dotBackgroundImageView.setColorFilter(holder.defaultColor);
            holder.dotShadowImageView.setVisibility(View.INVISIBLE);
            // Past dates get white text and a default-tinted background. They remain clickable and
            // open ActivityNewTask just like future dates.
            holder.dateTextView.setTextColor(holder.whiteColor);

            // Same small-dot reset as the current-date branch, so a recycled highlighted row
            // returns to normal.
            holder.dot.setColorFilter(holder.defaultColor);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);
            holder.dot.setImageResource(holder.dotSmall);

            // Expired rows can be selected and highlighted in the same way as current ones.
            if(selectedTaskNumber == dateOfTheMonth.get(position)) {
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);
            }

            // Behaves like the current-date listener: it records the date, redraws, shows the
            // toast and opens ActivityNewTask.
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskSelected = dateOfTheMonth.get(position);

                    notifyDataSetChanged();

                    if(dayOfTheMonth.get(position) == 1) {
                        day = "Sun";
                    }

                    if(dayOfTheMonth.get(position) == 2) {
                        day = "Mon";
                    }

                    if(dayOfTheMonth.get(position) == 3) {
                        day = "Tue";
                    }

                    if(dayOfTheMonth.get(position) == 4) {
                        day = "Wed";
                    }

                    if(dayOfTheMonth.get(position) == 5) {
                        day = "Thu";
                    }

                    if(dayOfTheMonth.get(position) == 6) {
                        day = "Fri";
                    }

                    if(dayOfTheMonth.get(position) == 7) {
                        day = "Sat";
                    }

                    Toast.makeText(getContext(), "Ready to add a new task on "+ dateOfTheMonth.get(position) +", " + day + " ?", Toast.LENGTH_SHORT).show();

                    // The extra keeps the year, month, day-of-month order used by the other
                    // listener.
                    ArrayList taskData = new ArrayList();
                    taskData.add(yearOfDateOfTheMonth.get(position));
                    taskData.add(monthOfDateOfTheMonth.get(position));
                    taskData.add(dateOfTheMonth.get(position));

                    Intent startActivity = new Intent(getContext(), ActivityNewTask.class);
                    startActivity.putExtra("array_list", taskData);
                    getContext().startActivity(startActivity);
                }
            });
        }

        // The weekday label is set after the branch on every bind. A number outside 1 to 7 leaves
        // whatever label the recycled row last showed.
        if(dayOfTheMonth.get(position) == 1) {
            holder.dayTextView.setText("SUN");
        }

        if(dayOfTheMonth.get(position) == 2) {
            holder.dayTextView.setText("MON");
        }

        if(dayOfTheMonth.get(position) == 3) {
            holder.dayTextView.setText("TUE");
        }

        if(dayOfTheMonth.get(position) == 4) {
            holder.dayTextView.setText("WED");
        }

        if(dayOfTheMonth.get(position) == 5) {
            holder.dayTextView.setText("THU");
        }

        if(dayOfTheMonth.get(position) == 6) {
            holder.dayTextView.setText("FRI");
        }

        if(dayOfTheMonth.get(position) == 7) {
            holder.dayTextView.setText("SAT");
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies the pending click into selectedTaskNumber before the redraw, so every getView
        // call in that pass compares against the same selection.
        selectedTaskNumber = taskSelected;
        super.notifyDataSetChanged();
    }

    /**
     * Per-row cache of child views, colors and drawable IDs, kept in the row's tag.
     */
    private static class ViewHolder {
        Integer defaultColor, notCompletedColor, selectedColor, transparentColor, whiteColor, blackColor, dotSmall, dotSmallBackground, dotBig, dotBigBackground, dotBigShadow;
        int position;
        TextView dateTextView, dayTextView;
        ImageView dot, dotBackgroundImageView, dotShadowImageView;
    }
}
