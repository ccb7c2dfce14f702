/*
 * Content provider over one SQLite table held by DbHelperTasks. Each call first matches the URI
 * against two patterns. Queries, inserts and updates take the whole-table URI, deletes take a
 * single-row URI, and any other shape throws IllegalArgumentException. Query registers its cursor
 * on its URI, and writes that change rows call notifyChange; that is how CursorLoaders over the
 * table learn to reload.
 */
package com.lorravia.taskplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the tasks table of DbHelperTasks: CONTENT_URI for the list, CONTENT_URI/N for one task.
 * Every write notifies its URI, so the loaders over CONTENT_URI reload.
 */
public class ProviderTasks extends ContentProvider {

    /**
     * These are the match codes returned by sUriMatcher; an unknown URI gives NO_MATCH, which is
     * -1.
     */
    private static final int TASKS = 100;
    private static final int TASK_ID = 101;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(ContractTasks.CONTENT_AUTHORITY, ContractTasks.PATH_TASKS, TASKS);
        // '#' matches only a numeric segment, so CONTENT_URI/12 gives TASK_ID while
        // CONTENT_URI/abc matches nothing.
        sUriMatcher.addURI(ContractTasks.CONTENT_AUTHORITY, ContractTasks.PATH_TASKS + "/#", TASK_ID);
    }

    private DbHelperTasks mDbHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database itself is opened by the first getReadableDatabase
        // or getWritableDatabase call.
        mDbHelper = new DbHelperTasks(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Single-row URIs are refused here, so a caller wanting one task queries the table with a
        // selection on _id.
        if (sUriMatcher.match(uri) != TASKS) {
            throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }
        // Callers append " ORDER BY ..." to the selection, so it goes to the database as given.
        Cursor cursor = mDbHelper.getReadableDatabase().query(ContractTasks.ContractTasksEntry.TABLE_NAME,
                projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches descendants too, so a notifyChange on CONTENT_URI/N from delete also
        // reaches cursors made from CONTENT_URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != TASKS) {
            throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
        long id = mDbHelper.getWritableDatabase().insert(ContractTasks.ContractTasksEntry.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure. In that case null goes back and no observer
        // is told.
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sUriMatcher.match(uri) != TASKS) {
            throw new IllegalArgumentException("Update is not supported for " + uri);
        }
        int rows = mDbHelper.getWritableDatabase().update(ContractTasks.ContractTasksEntry.TABLE_NAME,
                values, selection, selectionArgs);
        // Notifying only when a row changed keeps a no-op update from making every loader query
        // again.
        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (sUriMatcher.match(uri) != TASK_ID) {
            throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        // The row comes only from the URI's id, e.g. CONTENT_URI/7 deletes _id 7. The selection
        // and arguments passed in are not used.
        int rows = mDbHelper.getWritableDatabase().delete(ContractTasks.ContractTasksEntry.TABLE_NAME,
                ContractTasks.ContractTasksEntry._ID + "=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case TASKS:
                return ContractTasks.ContractTasksEntry.CONTENT_LIST_TYPE;
            case TASK_ID:
                return ContractTasks.ContractTasksEntry.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalStateException("Unknown URI " + uri);
        }
    }
}
