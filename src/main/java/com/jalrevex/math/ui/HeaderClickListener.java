/*
 * Sends a tap on ErrorActivity's header to the activity's back handling, so the tap acts like the
 * back key.
 */
package com.jalrevex.math.ui;

import android.view.View;

/**
 * ErrorActivity's header: goes back.
 */
class HeaderClickListener implements View.OnClickListener {
    final ErrorActivity activity;

    HeaderClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
