package com.jalrevex.math.ui;

import android.hardware.Camera;

/** Focus started by the shutter: once it ends the picture is taken, its JPEG goes to the fragment. */
class ShutterFocusCallback implements Camera.AutoFocusCallback {

    final CaptureFragment fragment;

    ShutterFocusCallback(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        camera.takePicture(null, null, fragment);
    }
}
