/*
 * Posts onChange to the main thread through a Handler on the main looper.
 */
package com.jalrevex.math.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Reloads the drawer's user and flags whenever the app's data changes.
 */
class ContentChangeObserver extends ContentObserver {

    private final DrawerFragment fragment;

    ContentChangeObserver(DrawerFragment fragment) {
        super(new Handler(Looper.getMainLooper()));
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any earlier refresh is cancelled before the new one takes the fragment's refreshTask
        // field. A burst of changes therefore ends with one current refresh.
        if (fragment.refreshTask != null) {
            fragment.refreshTask.cancel(true);
        }
        fragment.refreshTask = new RefreshTask(fragment);
        fragment.refreshTask.start();
    }
}
