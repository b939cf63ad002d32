/*
 * Supplies the three location tab fragments to the pager and stores each in the owning
 * LocationFragment's matching field, so the owner can call the tabs directly. The page count and
 * the page titles come from a string array resource.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.education.j.senior.R;

class LocationPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    final LocationFragment owner;

    public LocationPagerAdapter(LocationFragment owner,
                                FragmentManager fm, Context context) {
        super(fm);
        this.owner = owner;
        titles = context.getResources().getStringArray(R.array.locations);
    }

    @Override
    public Fragment getItem(int position) {
        // Each new fragment carries its position as its tab index; a position above 2 is created
        // but not stored in any field.
        LocationItemFragment fragment = LocationItemFragment
                .newInstance(position);
        if (position == 0) {
            owner.provinceFragment = fragment;
        } else if (position == 1) {
            owner.cityFragment = fragment;
        } else if (position == 2) {
            owner.districtFragment = fragment;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A tab restored with the page comes back without getItem, so it is recorded here too.
        Object fragment = super.instantiateItem(container, position);
        if (position == 0) {
            owner.provinceFragment = (LocationItemFragment) fragment;
        } else if (position == 1) {
            owner.cityFragment = (LocationItemFragment) fragment;
        } else if (position == 2) {
            owner.districtFragment = (LocationItemFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count equals the resource array's length, while the owner handles only tab indices 0
        // to 2.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
