/*
 * Sends removeFavorite with the entry's id to each subject page whose flag is set.
 */
package com.jalrevex.math.ui;

import com.jalrevex.math.module.FavoriteEntry;
import com.zyt.common.NamedRunnable;

import org.json.JSONObject;

/**
 * Takes a removed favourite off every loaded page.
 */
public class RemoveFavoriteRunnable extends NamedRunnable {
    private final FavoriteFragment fragment;
    private final FavoriteEntry entry;

    public RemoveFavoriteRunnable(FavoriteFragment outer, String name, FavoriteFragment fragment, FavoriteEntry entry) {
        super(name);
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    protected void execute() {
        for (int i = 0; i < FavoriteFragment.TOTAL_SUBJECTS_COUNT; i++) {
            if (fragment.pageLoaded[i]) {
                // JSONObject.quote turns the id into a quoted, escaped JavaScript string literal.
                fragment.webViews[i].loadUrl("javascript:removeFavorite(" + JSONObject.quote(entry.entryId) + ")");
            }
        }
    }
}
