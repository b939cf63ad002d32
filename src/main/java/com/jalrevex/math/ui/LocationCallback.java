package com.jalrevex.math.ui;

/**
 * Host of LocationFragment: gives the names of the stored area and takes the newly chosen one.
 */
public interface LocationCallback {

    String getProvinceName();

    String getCityName();

    String getDistrictName();

    /**
     * The user checked a district (the last tab): keep the three items (the area code is
     * district.code) and leave the location picker. SchoolFragment reloads its lists for a new
     * area in onFragmentResume (call it if SchoolFragment stayed resumed under the picker).
     */
    void onLocationChosen(LocationItem province, LocationItem city, LocationItem district);
}
