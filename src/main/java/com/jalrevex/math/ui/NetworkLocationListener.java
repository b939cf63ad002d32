package com.jalrevex.math.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** The first network fix becomes LoginFragment's location; updates stop then. */
class NetworkLocationListener implements LocationListener {

    final LoginFragment fragment;

    NetworkLocationListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        fragment.lastLocation = location;
        GetLocationTask.stopUpdates(fragment);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
