/*
 * Stores push messages with a read flag in a separate push.db database, pages through them newest
 * first and tells whether any are unread. The single instance is bound to the application context.
 * add, clear and any markAllRead that changes rows call notifyChange with a URI under the
 * provider's root.
 */
package com.jalrevex.math.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.jalrevex.math.content.HistoryContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Push records kept on the device in their own SQLite table. Each change is announced under
 * HistoryContract.CONTENT_URI, so the drawer refreshes its message dot.
 */
public class PushRecordStore {

    private static final String TABLE = "push_record";
    private static final Uri CHANGE_URI = Uri.withAppendedPath(HistoryContract.CONTENT_URI, TABLE);
    private static PushRecordStore instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private PushRecordStore(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "push.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // New rows get read = 0, so each added record counts as unread until markAllRead.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " title TEXT, content TEXT, time TEXT, read INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized PushRecordStore getInstance(Context context) {
        // A new store is built whenever a different application context is passed; otherwise the
        // first call's instance is kept.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    public void add(PushRecord record) {
        ContentValues values = new ContentValues();
        values.put("title", record.getTitle());
        values.put("content", record.getContent());
        values.put("time", record.getTime());
        helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
    }

    /**
     * One page (from 1) of records, newest first; a non-empty filter keeps those whose title or
     * content holds it.
     */
    public List<PushRecord> query(int page, int size, String filter) {
        // The % on both sides makes LIKE match any title or content containing the filter.
        String like = "%" + filter + "%";
        // The limit "offset,count" skips earlier pages: page 3 with size 20 gives "40,20", rows 41
        // to 60. Sorting the time text works because the yyyy-MM-dd HH:mm:ss form sorts like the
        // moments it names, and _id orders records from the same second.
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"title", "content", "time"},
                "title LIKE ? OR content LIKE ?", new String[]{like, like}, null, null,
                "time DESC, _id DESC", (page - 1) * size + "," + size);
        List<PushRecord> records = new ArrayList<PushRecord>();
        while (c.moveToNext()) {
            records.add(new PushRecord(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return records;
    }

    public boolean hasUnread() {
        // A limit of one row is enough to tell whether any record is unread.
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, "read = 0", null,
                null, null, null, "1");
        boolean unread = c.moveToFirst();
        c.close();
        return unread;
    }

    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only rows still unread are touched, and observers hear of it only when at least one
        // changed.
        if (helper.getWritableDatabase().update(TABLE, values, "read = 0", null) > 0) {
            notifyChange();
        }
    }

    public void clear() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        // Notifies even when the table was already empty.
        notifyChange();
    }

    private void notifyChange() {
        context.getContentResolver().notifyChange(CHANGE_URI, null);
    }
}
