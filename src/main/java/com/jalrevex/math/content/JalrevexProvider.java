/*
 * Maps content URIs onto tables of one SQLite database: the first path segment picks the table,
 * and an optional second segment, a numeric _id, is folded into the selection. Each write that
 * changes rows notifies observers of the URI it was given, and query cursors watch that URI, so
 * lists built from a query learn of later changes. An insert into the user table first deletes its
 * rows, keeping at most one.
 */
package com.jalrevex.math.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * SQLite behind HistoryContract: content://AUTHORITY/table for the rows, /table/id for one row.
 * The user table keeps one row, so its id segment is ignored.
 */
public class JalrevexProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1: onCreate runs only when jalrevex.db does not exist yet, and onUpgrade
            // runs only when this number rises.
            super(context, "jalrevex.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db, HistoryContract.Histories.TABLE, HistoryContract.Histories.COLUMNS);
            createTable(db, HistoryContract.Users.TABLE, HistoryContract.Users.COLUMNS);
            createTable(db, HistoryContract.Favorites.TABLE, HistoryContract.Favorites.COLUMNS);
        }

        private static void createTable(SQLiteDatabase db, String table, String[] columns) {
            db.execSQL("CREATE TABLE " + table + " (" + HistoryContract.ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TextUtils.join(", ", columns) + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Accepts /table and /table/id only; the bare authority or a deeper path throws
        // IllegalArgumentException.
        if (segments.isEmpty() || segments.size() > 2) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return segments.get(0);
    }

    /** Narrows the selection to the row named by the uri's id segment, if any. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || HistoryContract.Users.TABLE.equals(segments.get(0))) {
            return selection;
        }
        String byId = HistoryContract.ID + "=" + Long.parseLong(segments.get(1));
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        // The cursor then reports content changes whenever notifyChange is called on this URI or
        // one below it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (HistoryContract.Users.TABLE.equals(table)) {
            // Signing in again therefore replaces the previous user's row instead of adding a
            // second.
            db.delete(table, null, null);
        }
        long id = db.insert(table, null, values);
        // db.insert returns -1 on failure; null is returned and no observer is told.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // The returned URI names the new row even for the user table, whose id segment where
        // ignores.
        return Uri.withAppendedPath(Uri.withAppendedPath(HistoryContract.CONTENT_URI, table), String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        // Observers hear only of real changes; a delete matching no rows stays silent, and update
        // below follows the same rule.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
