package com.jalrevex.math.ui;

/** Opens the camera a moment after the capture screen resumes. */
class FocusDelayTask implements Runnable {

    final CaptureFragment fragment;

    FocusDelayTask(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initSurface();
        fragment.openCamera();
    }
}
