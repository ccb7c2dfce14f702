/*
 * Constants shared by the content provider and the adapter that reads it: the authority, the base
 * and table URIs, the MIME types for list and single-row results, and the tasks table's column
 * names.
 */
package com.lorravia.taskplus;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class ContractTasks {

    public static final String CONTENT_AUTHORITY = "com.lorravia.taskplus";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    /**
     * URI path segment for tasks. It differs from the SQL table name in TABLE_NAME, so URIs and
     * SQL statements must each use their own constant.
     */
    public static final String PATH_TASKS = "habitplus";

    // Contract for the tasks table.
    public static final class ContractTasksEntry implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_TASKS);

        /**
         * MIME type for a many-row result, e.g.
         * vnd.android.cursor.dir/com.lorravia.taskplus/habitplus; CONTENT_ITEM_TYPE below is the
         * single-row form.
         */
        public static final String CONTENT_LIST_TYPE  = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_TASKS;

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_TASKS;

        public static final String TABLE_NAME = "tasks";
        /**
         * Re-exposes BaseColumns._ID, the "_id" column that CursorAdapter requires in any cursor
         * it is given.
         */
        public static final String _ID = BaseColumns._ID;
        public static final String COLUMN_TASK_ID = "TaskId";
        public static final String COLUMN_NAME = "Name";
        public static final String COLUMN_DESCRIPTION = "Description";
        public static final String COLUMN_YEAR_START = "YearStart";
        public static final String COLUMN_MONTH_START = "MonthStart";
        public static final String COLUMN_DAY_START = "DayStart";
        public static final String COLUMN_DAY_OF_WEEK_START = "DayOfWeekStart";
        public static final String COLUMN_HOUR_START = "HourStart";
        public static final String COLUMN_MINUTE_START = "MinuteStart";
        public static final String COLUMN_YEAR_FINISH = "YearFinish";
        public static final String COLUMN_MONTH_FINISH = "MonthFinish";
        public static final String COLUMN_DAY_FINISH = "DayFinish";
        public static final String COLUMN_DAY_OF_WEEK_FINISH = "DayOfWeekFinish";
        public static final String COLUMN_HOUR_FINISH = "HourFinish";
        public static final String COLUMN_MINUTE_FINISH = "MinuteFinish";
        /**
         * Holds 0, 1 or 2 for open, completed and not completed, as written and read by
         * CursorAdapterTasks.
         */
        public static final String COLUMN_TASK_STATUS = "TaskStatus";
        public static final String COLUMN_TASK_NOTIFICATION = "TaskNotification";
        public static final String COLUMN_TASK_REPETITION = "TaskRepetition";
        public static final String COLUMN_DAY_REPETITION = "DayRepetition";
    }
}
