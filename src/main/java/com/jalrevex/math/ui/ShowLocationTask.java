package com.jalrevex.math.ui;

import com.zyt.common.NamedRunnable;

/**
 * Acts on the item checked in one tab of LocationFragment: keeps it, clears the tabs after it,
 * then moves on to the next tab, or after the district hands the chosen area to the host.
 */
class ShowLocationTask extends NamedRunnable {

    private final LocationFragment fragment;
    private final int tabIndex;

    // The decompiled call passes the fragment twice (outer instance and owner).
    ShowLocationTask(LocationFragment fragment, String name, LocationFragment owner, int tabIndex) {
        super(name);
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    protected void execute() {
        LocationFragment f = fragment;
        if (tabIndex == 0) {
            LocationItem item = f.provinceFragment.getSelectedItem();
            if (item == null)
                return;
            f.selectedProvince = item;
            f.selectedCity = null;
            f.selectedDistrict = null;
            f.cityFragment.clearItems();
            f.districtFragment.clearItems();
        } else if (tabIndex == 1) {
            LocationItem item = f.cityFragment.getSelectedItem();
            if (item == null)
                return;
            f.selectedCity = item;
            f.selectedDistrict = null;
            f.districtFragment.clearItems();
        } else {
            LocationItem item = f.districtFragment.getSelectedItem();
            if (item == null)
                return;
            f.selectedDistrict = item;
            f.updateTitles();
            f.callback.onLocationChosen(f.selectedProvince, f.selectedCity, f.selectedDistrict);
            return;
        }
        f.updateTitles();
        // through the indicator, so LocationFragment.onPageSelected loads the next tab
        f.indicator.setCurrentItem(tabIndex + 1);
    }
}
