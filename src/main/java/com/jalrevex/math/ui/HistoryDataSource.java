/*
 * Reads and deletes the stored search history through the app's content provider. The resolver
 * comes from the application context, so this source holds no activity. query maps each cursor row
 * to a History. delete removes one row by id, clear removes all rows, and both return the
 * provider's deleted count.
 */
package com.jalrevex.math.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Histories;
import com.jalrevex.math.module.History;
import com.zyt.common.util.Lists;

import java.util.List;

/**
 * The stored searches in the app's provider.
 */
class HistoryDataSource {

    private final ContentResolver resolver;

    HistoryDataSource(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    /** All searches, newest first. */
    List<History> query() {
        List<History> histories = Lists.newArrayList();
        Cursor c = resolver.query(HistoryContract.HISTORY_URI, null, null, null,
                Histories.TIME + " DESC, " + HistoryContract.ID + " DESC");
        // A null cursor gives an empty list instead of an error.
        if (c == null) {
            return histories;
        }
        try {
            while (c.moveToNext()) {
                History h = new History();
                // With a null projection every column is returned, and getColumnIndexOrThrow
                // throws IllegalArgumentException if the provider lacks one of these columns.
                h.id = c.getLong(c.getColumnIndexOrThrow(HistoryContract.ID));
                h.type = c.getInt(c.getColumnIndexOrThrow(Histories.TYPE));
                h.text = c.getString(c.getColumnIndexOrThrow(Histories.TEXT));
                h.imagePath = c.getString(c.getColumnIndexOrThrow(Histories.IMAGE_PATH));
                h.imageUrl = c.getString(c.getColumnIndexOrThrow(Histories.IMAGE_URL));
                h.rawImagePath = c.getString(c.getColumnIndexOrThrow(Histories.RAW_IMAGE_PATH));
                h.searchKey = c.getString(c.getColumnIndexOrThrow(Histories.SEARCH_KEY));
                h.subjectId = c.getInt(c.getColumnIndexOrThrow(Histories.SUBJECT_ID));
                h.language = c.getString(c.getColumnIndexOrThrow(Histories.LANGUAGE));
                h.time = c.getLong(c.getColumnIndexOrThrow(Histories.TIME));
                histories.add(h);
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws partway
            // through.
            c.close();
        }
        return histories;
    }

    /** Deletes one search; the provider notifies the history uri. */
    int delete(History history) {
        // The id is passed as a selection argument, so the call returns 1 when the row exists and
        // 0 when it was already removed.
        return resolver.delete(HistoryContract.HISTORY_URI, HistoryContract.ID + "=?",
                new String[] {String.valueOf(history.id)});
    }

    /** Deletes every search. */
    int clear() {
        // A null selection matches every row, so the return value is the whole history count.
        return resolver.delete(HistoryContract.HISTORY_URI, null, null);
    }
}
