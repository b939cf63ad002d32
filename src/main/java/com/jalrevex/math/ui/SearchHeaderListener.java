package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderViewListener;

/**
 * GradeChooseFragment's header: back acts as the back key does on that page.
 */
class SearchHeaderListener extends HeaderViewListener {

    private final GradeChooseFragment fragment;

    SearchHeaderListener(GradeChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
        fragment.onFragmentBackPressed();
    }
}
