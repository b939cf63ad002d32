/*
 * Runs the search again from ErrorActivity after a failed request.
 */
package com.jalrevex.math.ui;

import android.view.View;

/**
 * ErrorActivity after a request error: searches again.
 */
class RedoSearchClickListener implements View.OnClickListener {
    final ErrorActivity activity;

    RedoSearchClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateToResult();
    }
}
