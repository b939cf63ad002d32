package com.jalrevex.math.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * ErrorActivity without a network: opens the system's network settings; the return (request 1)
 * checks the network again.
 */
class NetworkSettingClickListener implements View.OnClickListener {
    final ErrorActivity activity;

    NetworkSettingClickListener(ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1);
    }
}
