package com.jalrevex.math.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** Picks the avatar from the gallery; ProfileFragment takes the result as request code 1. */
class GalleryClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    GalleryClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.avatarPopup.dismiss();
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }
}
