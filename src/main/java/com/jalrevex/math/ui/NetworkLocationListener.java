package com.jalrevex.math.ui;

/** The first network fix becomes LoginFragment's location, as a GPS fix does. */
class NetworkLocationListener extends GpsLocationListener {

    NetworkLocationListener(LoginFragment fragment) {
        super(fragment);
    }
}
