/*
 * Opens the SQLite database tasks.db at schema version 2 and creates its single tasks table. Each
 * row is one task with start and finish dates and times, a name, a description, a status, and
 * repetition, id and notification fields. On any version change, up or down, the table is dropped
 * and recreated, so stored tasks are deleted rather than migrated.
 */
package com.lorravia.taskplus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperTasks extends SQLiteOpenHelper{

    public static final String DATABASE_NAME = "tasks.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which erases every row.
     */
    public static final int DATABASE_VERSION = 2;

    public DbHelperTasks(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserted tasks receive ids
        // automatically. IF NOT EXISTS keeps this statement harmless if the table is already
        // present.
        String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tasks (" +
                "_id INTEGER PRIMARY KEY, " +
                "YearStart INTEGER, " +
                "MonthStart INTEGER, " +
                "DayStart INTEGER, " +
                "DayOfWeekStart INTEGER, " +
                "YearFinish INTEGER, " +
                "MonthFinish INTEGER, " +
                "DayFinish INTEGER, " +
                "DayOfWeekFinish INTEGER, " +
                "HourStart INTEGER, " +
                "MinuteStart INTEGER, " +
                "HourFinish INTEGER, " +
                "MinuteFinish INTEGER, " +
                "Name STRING, " +
                "Description STRING, " +
                "TaskStatus INTEGER, " +
                "TaskRepetition INTEGER, " +
                "TaskId INTEGER, " +
                "DayRepetition INTEGER, " +
                "TaskNotification INTEGER) ";
        db.execSQL(SQL_CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS tasks";
        db.execSQL(SQL_DELETE_TABLE);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override SQLiteOpenHelper throws on a downgrade. Here downgrades take the
        // same drop-and-recreate path instead.
        onUpgrade(db,oldVersion, newVersion);
    }
}
