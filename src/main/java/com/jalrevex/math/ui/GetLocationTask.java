package com.jalrevex.math.ui;

import android.content.Context;
import android.location.LocationManager;

import com.zyt.common.NamedRunnable;

/**
 * Posted 1000 ms after LoginFragment asks for location updates: stops asking, so a sign-in
 * without a fix sends 0, 0.
 */
class GetLocationTask extends NamedRunnable {

    final LoginFragment fragment;

    /** owner: the fragment again (the decompiled inner class took it twice). */
    GetLocationTask(LoginFragment fragment, String name, LoginFragment owner) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    protected void execute() {
        stopUpdates(fragment);
    }

    /** Removes both location listeners and the pending timeout. */
    static void stopUpdates(LoginFragment fragment) {
        if (fragment.getActivityContext() == null) {
            return;
        }
        LocationManager manager = (LocationManager) fragment.getActivityContext()
                .getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(fragment.gpsListener);
        manager.removeUpdates(fragment.networkListener);
        fragment.headerView.removeCallbacks(fragment.locationTimeout);
    }
}
