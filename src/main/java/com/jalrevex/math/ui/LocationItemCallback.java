package com.jalrevex.math.ui;

/**
 * Parent of the LocationItemFragment tabs (LocationFragment).
 */
public interface LocationItemCallback {

    /** Loads the items of a tab; selectedItem is the checked item of the tab before (null for tab 0). */
    void loadTab(int tabIndex, LocationItem selectedItem);

    /** An item of the tab was checked: act on it, after 300 ms when delayed. */
    void showLocationDelayed(int tabIndex, boolean delayed);
}
