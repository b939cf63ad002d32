package com.jalrevex.math.util;

import android.content.ContentValues;

import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Histories;

/** Stores photo searches as history rows. */
public final class SearchRecorder {

    /** History type of an image search (1 is a text search). */
    public static final int TYPE_IMAGE = 2;

    private static final SearchRecorder INSTANCE = new SearchRecorder();

    private SearchRecorder() {
    }

    public static SearchRecorder getInstance() {
        return INSTANCE;
    }

    /** Inserts an image row for the picture at path; ocr (1 or 0) has no history column. */
    public void record(String path, int ocr) {
        ContentValues values = new ContentValues();
        values.put(Histories.TYPE, TYPE_IMAGE);
        values.put(Histories.IMAGE_PATH, path);
        values.put(Histories.TIME, System.currentTimeMillis());
        JalrevexApplication.getInstance().getContentResolver().insert(HistoryContract.HISTORY_URI, values);
    }
}
