package com.jalrevex.math.ui;

import android.content.Intent;
import android.view.View;

/**
 * ErrorActivity: opens the camera for a new photo search.
 */
class TakePhotoClickListener implements View.OnClickListener {
    final ErrorActivity activity;

    TakePhotoClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CameraActivity.class));
    }
}
