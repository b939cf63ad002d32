/*
 * Handles the nick name dialog's buttons and takes the trimmed text from its InputDialog. A
 * non-blank result goes to the profile row and to the host, which saves it.
 */
package com.jalrevex.math.ui;

import android.content.DialogInterface;

import com.jalrevex.math.widget.InputDialog;
import com.zyt.common.util.TextUtil;

/** OK in the nick name dialog: a non-blank text becomes the nick name. */
class NickNameInputListener implements DialogInterface.OnClickListener {

    final ProfileFragment fragment;

    NickNameInputListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel and any other button leave the name unchanged.
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        // The text is trimmed first, so "  Tom " becomes "Tom", and a text of only spaces ends up
        // empty and is ignored.
        String text = ((InputDialog) dialog).getText().trim();
        if (!TextUtil.isBlank(text)) {
            fragment.nickNameItem.setRightText(text);
            fragment.callback.setNickName(text);
        }
    }
}
