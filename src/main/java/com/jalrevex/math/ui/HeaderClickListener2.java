package com.jalrevex.math.ui;

import android.view.View;

/**
 * The favourite header's back: leaves the page.
 */
public class HeaderClickListener2 implements View.OnClickListener {
    private final FavoriteFragment fragment;

    public HeaderClickListener2(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onFragmentBackPressed();
    }
}
