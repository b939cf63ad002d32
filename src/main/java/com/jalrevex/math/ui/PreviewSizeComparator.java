package com.jalrevex.math.ui;

import android.hardware.Camera;

import java.util.Comparator;

/** Orders camera sizes by pixel count, smallest first. */
class PreviewSizeComparator implements Comparator<Camera.Size> {

    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        return Integer.compare(lhs.width * lhs.height, rhs.width * rhs.height);
    }
}
