package com.jalrevex.math.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** OK on the lottery prompt signs in; BannerFragment opens the lottery page on RESULT_OK. */
class LotteryDialogListener implements DialogInterface.OnClickListener {

    final BannerFragment fragment;

    LotteryDialogListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        Intent intent = new Intent(fragment.getActivityContext(), ProfileActivity.class);
        fragment.callback.startChildActivity(fragment, intent, 1);
    }
}
