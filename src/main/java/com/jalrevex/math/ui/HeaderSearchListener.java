/*
 * Overrides only the header's left button and sends it to LocationFragment's back handling. Other
 * header events keep HeaderViewListener's behaviour.
 */
package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderViewListener;

/**
 * LocationFragment's header: back leaves the location picker.
 */
class HeaderSearchListener extends HeaderViewListener {

    private final LocationFragment fragment;

    HeaderSearchListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
        fragment.onActivityBackPressed();
    }
}
