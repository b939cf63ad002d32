/*
 * Handles key events for the avatar popup's view on behalf of ProfileFragment.
 */
package com.jalrevex.math.ui;

import android.view.KeyEvent;
import android.view.View;

/** The back key closes the avatar popup. */
class AvatarPopupKeyListener implements View.OnKeyListener {

    final ProfileFragment fragment;

    AvatarPopupKeyListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Takes the back key only while the popup shows. The key's up event then finds the popup
        // closed and returns false, so it goes on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.avatarPopup.isShowing()) {
            fragment.avatarPopup.dismiss();
            return true;
        }
        return false;
    }
}
