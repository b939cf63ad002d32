package com.jalrevex.math.ui;

import android.graphics.Bitmap;

/**
 * What CameraActivity offers its crop screen: the shared bitmap, the way back to capture, the
 * result screen and the name of the compressed file.
 */
public interface CameraCallback {

    void setBitmap(Bitmap bitmap);

    Bitmap getBitmap();

    void showCaptureFragment();

    void openResult(boolean useOcrText, String imagePath);

    String generateFileName(boolean isUseOcr);

    /** The sample size of the latest decode. */
    int getSampleSize();
}
