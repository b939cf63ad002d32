/*
 * Routes the favourite broadcasts into FavoriteFragment, one call for each add or remove.
 */
package com.jalrevex.math.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrevex.math.module.FavoriteEntry;

/**
 * Hears the local broadcasts of an added or removed favourite.
 */
public class FavoriteChangeReceiver extends BroadcastReceiver {
    private final FavoriteFragment fragment;

    public FavoriteChangeReceiver(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions carry the entry under the same extra, so it is read before the action is
        // checked. DetailActivity sends the removal, and any other action is ignored.
        FavoriteEntry entry = (FavoriteEntry) intent.getSerializableExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE);
        if (FavoriteFragment.ACTION_ADD_FAVORITE.equals(intent.getAction())) {
            fragment.addFavorite(entry);
        } else if (FavoriteFragment.ACTION_REMOVE_FAVORITE.equals(intent.getAction())) {
            fragment.removeFavorite(entry);
        }
    }
}
