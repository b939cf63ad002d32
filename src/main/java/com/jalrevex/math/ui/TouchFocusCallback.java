package com.jalrevex.math.ui;

import android.hardware.Camera;

import com.zyt.common.log.Logger;

/** Focus started by a touch on the viewfinder; the picture is taken only by the shutter. */
class TouchFocusCallback implements Camera.AutoFocusCallback {

    final CaptureFragment fragment;

    TouchFocusCallback(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logger.d("CaptureFragment", "Touch focus " + (success ? "done" : "failed"));
    }
}
