package com.jalrevex.math.ui;

import android.content.DialogInterface;

import com.jalrevex.math.content.HistoryContract;

/** OK in the logout dialog: signs out (the user row and the token go) and leaves the profile. */
class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final ProfileFragment fragment;

    LogoutConfirmListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        fragment.getActivityContext().getContentResolver().delete(HistoryContract.USER_URI, null, null);
        fragment.getPreferences().edit().remove("token").commit();
        fragment.getActivity().finish();
    }
}
