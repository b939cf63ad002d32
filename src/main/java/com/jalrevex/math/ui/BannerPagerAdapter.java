/*
 * Feeds the home banner pager and builds each page anew from its position.
 */
package com.jalrevex.math.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** One BannerFragment per position; the home fragment's bannerCount is the count. */
class BannerPagerAdapter extends FragmentStatePagerAdapter {

    final HomeFragment fragment;

    BannerPagerAdapter(HomeFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Read on each call, so a bannerCount set by BannerResponseListener takes effect when the
        // pager is refreshed.
        return fragment.bannerCount;
    }
}
