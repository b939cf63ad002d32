package com.jalrevex.math.ui;

import android.net.Uri;

/** Receives the capture screen's image: a picked uri or the camera's JPEG bytes. */
public interface CaptureCallback {

    void loadImage(Uri imageUri, byte[] imageBytes);
}
