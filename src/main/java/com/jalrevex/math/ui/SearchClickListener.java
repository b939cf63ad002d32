/*
 * Starts InputActivity from ErrorActivity on any click of the view it is set on; ErrorActivity is
 * not finished here.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.view.View;

/**
 * ErrorActivity: opens the keyword page.
 */
class SearchClickListener implements View.OnClickListener {
    final ErrorActivity activity;

    SearchClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, InputActivity.class));
    }
}
