package com.jalrevex.math.ui;

import android.view.View;

/** A tap beside the popup's panel closes it. */
class AvatarOutsideClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    AvatarOutsideClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.avatarPopup.dismiss();
    }
}
