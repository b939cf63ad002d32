/*
 * Sends the header's left button to the fragment's activity-level back handling.
 */
package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderViewListener;

/** The header's back button leaves the profile. */
class ProfileHeaderListener extends HeaderViewListener {

    final ProfileFragment fragment;

    ProfileHeaderListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
        // This skips the fragment's own back handling.
        fragment.onActivityBackPressed();
    }
}
