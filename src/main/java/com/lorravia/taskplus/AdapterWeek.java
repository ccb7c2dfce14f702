/*
 * Binds one row per day of a week, showing its date and weekday label and marking the selected day
 * with an enlarged dot. Rows at or after currentPosition are drawn as current, and earlier rows as
 * expired with white date text. Selection is keyed by weekday number: a click stores it in
 * taskSelected, the overridden notifyDataSetChanged copies it into selectedTaskNumber, and the
 * redraw highlights the matching row. The fragment given to the constructor receives the selected
 * row's position through reloadListView.updateListView, both on clicks and whenever the
 * highlighted row is bound. On the first bind of currentPosition with nothing selected, that day
 * is preselected.
 */
package com.lorravia.taskplus;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * dayOfTheWeek must be at least as long as dateOfTheWeek, which sets the row count.
 */
public class AdapterWeek extends ArrayAdapter<Integer> {
    private Integer myPosition = 0;
    /**
     * Weekday number (1 to 7) of the chosen day, not its date. It is null until currentPosition is
     * first bound or a dot is clicked.
     */
    private Integer taskSelected;
    private String day;
    /**
     * Listener obtained by casting the fragment. It is null when the fragment passed in is null,
     * and the null checks before each call cover that case.
     */
    reloadListView mCallback;
    /**
     * Weekday number the current redraw highlights, updated only in notifyDataSetChanged.
     */
    private Integer selectedTaskNumber;
    private final Activity context;
    private final ArrayList<Integer> dateOfTheWeek, dayOfTheWeek, monthOfDayOfTheWeek;
    /**
     * currentPosition is the row index treated as today. Only it decides the current/expired split
     * and the initial selection.
     */
    private final Integer currentDate, currentPosition, currentMonth;

    /**
     * Throws ClassCastException if the fragment does not implement reloadListView. A null fragment
     * becomes a null listener.
     */
    public AdapterWeek(Fragment fragment, Activity context, ArrayList<Integer> dateOfTheWeek, ArrayList<Integer> dayOfTheWeek, ArrayList<Integer> monthOfDayOfTheWeek, Integer currentDate, Integer currentMonth, Integer currentPosition) {
        super(context, R.layout.item_week, dateOfTheWeek);

        this.context = context;
        this.dateOfTheWeek = dateOfTheWeek;
        this.dayOfTheWeek = dayOfTheWeek;
        this.monthOfDayOfTheWeek = monthOfDayOfTheWeek;
        this.currentDate = currentDate;
        this.currentMonth = currentMonth;
        this.currentPosition = currentPosition;

        // The fragment acts as the listener for selection changes
        mCallback = (reloadListView) fragment;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        // Child views are looked up only for newly inflated rows. Recycled rows reuse the
        // ViewHolder stored in their tag.
        if(view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.item_week, null, true);

            holder = new ViewHolder();
            holder.dateTextView = view.findViewById(R.id.date);
            holder.dayTextView = view.findViewById(R.id.day);
            holder.dot = view.findViewById(R.id.dot);
            holder.dotBackgroundImageView = view.findViewById(R.id.dot_background);
            holder.dotShadowImageView = view.findViewById(R.id.dot_shadow);
            holder.defaultColor = ContextCompat.getColor(getContext(), R.color.colorFragmentWeek);
            holder.notCompletedColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryLight);
            holder.selectedColor = ContextCompat.getColor(getContext(), R.color.colorSelectorDark);
            holder.transparentColor = ContextCompat.getColor(getContext(), R.color.colorTransparent);
            holder.whiteColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
            // These dot drawables differ from the day_dot set used by the month adapter.
            holder.dotSmall = R.drawable.dot_small;
            holder.dotSmallBackground = R.drawable.dot_small_background;
            holder.dotBig = R.drawable.dot_big;
            holder.dotBigBackground = R.drawable.dot_big_background;
            holder.dotBigShadow = R.drawable.dot_big_shadow;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.dateTextView.setText(String.valueOf(dateOfTheWeek.get(position)));
        // Reset on every bind because the expired branch turns the text white.
        holder.dateTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tab_indicator_text));

        // Weekday numbers map 1 to SUN through 7 to SAT. Any other value leaves the recycled row's
        // label.
        if(dayOfTheWeek.get(position) == 1) {
            holder.dayTextView.setText("SUN");
        }

        if(dayOfTheWeek.get(position) == 2) {
            holder.dayTextView.setText("MON");
        }

        if(dayOfTheWeek.get(position) == 3) {
            holder.dayTextView.setText("TUE");
        }

        if(dayOfTheWeek.get(position) == 4) {
            holder.dayTextView.setText("WED");
        }

        if(dayOfTheWeek.get(position) == 5) {
            holder.dayTextView.setText("THU");
        }

        if(dayOfTheWeek.get(position) == 6) {
            holder.dayTextView.setText("FRI");
        }

        if(dayOfTheWeek.get(position) == 7) {
            holder.dayTextView.setText("SAT");
        }

        // Preselects today once. With currentPosition 2 and weekday 4 at that row, taskSelected
        // becomes 4, and notifyDataSetChanged starts a redraw that highlights the row and passes
        // position 2 to the listener. Because taskSelected is then non-null, this block does not
        // run again.
        if(currentPosition == position && taskSelected == null){
            taskSelected = dayOfTheWeek.get(position);

            notifyDataSetChanged();
        }

        // Compares row indexes, not dates, so every row before today's index is expired.
        if(position >= currentPosition){
            // It is today or a future date
            holder.dot.setColorFilter(holder.defaultColor);
            // All selected-state styling is reset first, so a recycled highlighted row returns to
            // the small dot.
            holder.dot.setImageResource(holder.dotSmall);
            holder.dotBackgroundImageView.setColorFilter(holder.whiteColor);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);
            holder.dotShadowImageView.setVisibility(View.INVISIBLE);

            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before notifyDataSetChanged so the override can copy
                    // it. The listener is told first, and it receives the row index rather than
                    // the weekday.
                    taskSelected = dayOfTheWeek.get(position);

                    if (mCallback != null) {
                        // we call the implemented method on the listener
                        mCallback.updateListView(position);
                    }

                    notifyDataSetChanged();

                    // Keeps the clicked day's short name in day. Numbers outside 1 to 7 leave the
                    // previous name.
                    if(dayOfTheWeek.get(position) == 1) {
                        day = "Sun";
                    }

                    if(dayOfTheWeek.get(position) == 2) {
                        day = "Mon";
                    }

                    if(dayOfTheWeek.get(position) == 3) {
                        day = "Tue";
                    }

                    if(dayOfTheWeek.get(position) == 4) {
                        day = "Wed";
                    }

                    if(dayOfTheWeek.get(position) == 5) {
                        day = "Thu";
                    }

                    if(dayOfTheWeek.get(position) == 6) {
                        day = "Fri";
                    }

                    if(dayOfTheWeek.get(position) == 7) {
                        day = "Sat";
                    }
                }
            });

            // Runs on every bind of the highlighted row, so updateListView is called again on each
            // redraw with the same position and must tolerate repeated calls.
            if(selectedTaskNumber == dayOfTheWeek.get(position)) {
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);
                if (mCallback != null) {
                    // we call the implemented method on the listener
                    mCallback.updateListView(position);
                }
            }
        } else {
            // It is expired date
            holder.dotBackgroundImageView.setColorFilter(holder.defaultColor);
            holder.dotShadowImageView.setVisibility(View.INVISIBLE);
            // Expired rows get white date text. The color reset after setText undoes it when the
            // view is recycled for a current row.
            holder.dateTextView.setTextColor(holder.whiteColor);

            holder.dot.setColorFilter(holder.defaultColor);
            holder.dotBackgroundImageView.setImageResource(holder.dotSmallBackground);
            holder.dot.setImageResource(holder.dotSmall);

            // Expired days can still be selected, but this listener only records the selection,
            // notifies the listener and redraws.
            holder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskSelected = dayOfTheWeek.get(position);

                    if (mCallback != null) {
                        // we call the implemented method on the listener
                        mCallback.updateListView(position);
                    }

                    notifyDataSetChanged();
                }
            });

            // The highlight works as in the current branch, including the repeated listener call
            // on each bind.
            if(selectedTaskNumber == dayOfTheWeek.get(position)) {
                holder.dot.setColorFilter(holder.selectedColor);
                holder.dot.setImageResource(holder.dotBig);
                holder.dotBackgroundImageView.setImageResource(holder.dotBigBackground);
                holder.dotShadowImageView.setImageResource(holder.dotBigShadow);
                holder.dotShadowImageView.setVisibility(View.VISIBLE);
                if (mCallback != null) {
                    // we call the implemented method on the listener
                    mCallback.updateListView(position);
                }
            }
        }

        if(dayOfTheWeek.get(position) == 1) {
            holder.dayTextView.setText("SUN");
        }

        if(dayOfTheWeek.get(position) == 2) {
            holder.dayTextView.setText("MON");
        }

        if(dayOfTheWeek.get(position) == 3) {
            holder.dayTextView.setText("TUE");
        }

        if(dayOfTheWeek.get(position) == 4) {
            holder.dayTextView.setText("WED");
        }

        if(dayOfTheWeek.get(position) == 5) {
            holder.dayTextView.setText("THU");
        }

        if(dayOfTheWeek.get(position) == 6) {
            holder.dayTextView.setText("FRI");
        }

        if(dayOfTheWeek.get(position) == 7) {
            holder.dayTextView.setText("SAT");
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies the pending selection before redrawing. This runs both from clicks and from the
        // preselection inside getView.
        selectedTaskNumber = taskSelected;
        super.notifyDataSetChanged();
    }

    // The fragment passed to the constructor must implement this interface
    public interface reloadListView {
        /**
         * Receives the adapter row index of the selected day, not its weekday number or date.
         */
        void updateListView(int position);
    }

    /**
     * Per-row cache of child views, colors and drawable IDs, kept in the row's tag.
     */
    private static class ViewHolder {
        Integer defaultColor, notCompletedColor, selectedColor, transparentColor, whiteColor, dotSmall, dotSmallBackground, dotBig, dotBigBackground, dotBigShadow;
        int position;
        TextView dateTextView, dayTextView;
        ImageView dot, dotBackgroundImageView, dotShadowImageView;
    }
}
