/*
 * Named task that queries the favourites content provider for the row whose ENTRY_ID equals the
 * detail string, builds a FavoriteEntry from that row and starts DetailActivity with a
 * right-to-left slide. The cursor is closed in the finally block whether or not a row was found.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Favorites;
import com.jalrevex.math.module.FavoriteEntry;
import com.zyt.common.NamedTask;

/**
 * Reads the tapped favourite from the store and opens its detail; one no longer stored opens
 * nothing.
 */
public class ShowDetailTask extends NamedTask {
    private final FavoriteFragment fragment;
    private final Activity activity;
    private final String entryId;

    public ShowDetailTask(FavoriteFragment outer, String name, FavoriteFragment fragment, int subjectIndex, String detail) {
        super(name);
        this.fragment = fragment;
        // The activity is captured at construction and later used in execute for both the query
        // and the start.
        this.activity = fragment.getActivity();
        this.entryId = detail;
    }

    @Override
    protected void execute() {
        Cursor c = activity.getContentResolver().query(HistoryContract.FAVORITE_URI, null,
                Favorites.ENTRY_ID + "=?", new String[]{entryId}, null);
        try {
            if (!c.moveToFirst()) {
                // Gone from the store: let the next tap open a detail again.
                fragment.detailTask = null;
                return;
            }
            final Intent intent = new Intent(activity, DetailActivity.class);
            // The entry is read from the cursor here, before the finally block closes it.
            intent.putExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE, new FavoriteEntry(c));
            // runOnUiThread runs the start on the main thread, at once if already there and posted
            // otherwise; the intent is final so the Runnable can capture it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        } finally {
            c.close();
        }
    }
}
