/*
 * Holds the ProfileFragment whose avatarPopup the cancel tap dismisses, and does nothing else.
 */
package com.jalrevex.math.ui;

import android.view.View;

/** The popup's cancel button closes it. */
class AvatarCancelClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    AvatarCancelClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.avatarPopup.dismiss();
    }
}
