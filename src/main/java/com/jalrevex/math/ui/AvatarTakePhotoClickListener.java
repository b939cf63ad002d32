/*
 * Launches the system camera for a new avatar and writes to a fixed file name, so each capture
 * replaces the last one.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.jalrevex.math.util.ImageUtils;

import java.io.File;

/**
 * Captures the avatar with the camera app into avatar.jpg of the image folder; ProfileFragment
 * takes the result as request code 2.
 */
class AvatarTakePhotoClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    AvatarTakePhotoClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.avatarPopup.dismiss();
        File file = new File(ImageUtils.getImageDir(), "avatar.jpg");
        // The camera app gets a FileProvider content uri for the file, and its authority must
        // match the app's declared provider. The write grant lets the camera app fill that file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        fragment.getActivityContext(), "com.education.j.senior.fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, 2);
    }
}
