/*
 * Sends the header tap through the fragment's own back handling, so the tap takes the same path as
 * the fragment's back press.
 */
package com.jalrevex.math.ui;

import android.view.View;

/**
 * The favourite header's back: leaves the page.
 */
public class FavoriteHeaderClickListener implements View.OnClickListener {
    private final FavoriteFragment fragment;

    public FavoriteHeaderClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onFragmentBackPressed();
    }
}
