package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderViewListener;

/**
 * SchoolFragment's header: back acts as the back key does on that page.
 */
class SchoolHeaderListener extends HeaderViewListener {

    private final SchoolFragment fragment;

    SchoolHeaderListener(SchoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
        fragment.onFragmentBackPressed();
    }
}
