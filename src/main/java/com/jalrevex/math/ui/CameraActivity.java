/*
 * Drives the photo-search flow inside one container. A capture screen is shown first. An image
 * from a URI or raw bytes is decoded to fit the screen and passed to a crop screen, and the chosen
 * image path is then sent to the result screen. Fragments read the last decoded bitmap and its
 * sample size through getBitmap and getSampleSize. showCaptureFragment and showCropFragment add a
 * fragment the first time; after that they pop the back stack and call onFragmentResume on the
 * fragment already there.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import android.support.v4.app.FragmentManager;
import com.education.j.senior.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.util.ImageUtils;
import com.jalrevex.math.util.SearchRecorder;
import com.zyt.common.BaseActivity;
import com.zyt.common.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CameraActivity extends BaseActivity implements CameraCallback, CaptureCallback {

    /**
     * Last decoded image, written by loadImage or by a fragment through setBitmap.
     */
    private Bitmap bitmap;
    /**
     * The inSampleSize of the last decode; it does not include the exact rescale applied after
     * decoding.
     */
    private int sampleSize;

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void showCaptureFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("CaptureFragment");
        if (fragment == null) {
            fragment = CaptureFragment.newInstance();
            fm.beginTransaction()
            .add(R.id.container, fragment, "CaptureFragment")
            .addToBackStack("CameraActivity")
            .commit();
        } else {
            // The capture fragment was never removed, only covered by the crop fragment, so
            // popping the top entry uncovers it and its resume is signalled by hand.
            fm.popBackStack();
            ((BaseFragment)fragment).onFragmentResume();
        }
    }

    @Override
    public boolean onActivityBackPressed() {
        // Goes straight to the framework's back handling; calling onBackPressed here would
        // re-enter the override below and loop.
        super.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container may consume back first; only when it returns false does
        // the activity pop its back stack or finish, with a slide animation.
        BaseFragment f = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.container);
        if (!f.onFragmentBackPressed()) {
            onActivityBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
    }

    @Override
    public void openResult(boolean useOcrText, String imagePath) {
        SearchRecorder.getInstance().record(imagePath, useOcrText ? 1 : 0);

        Intent intent = new Intent(getActivityContext(), ResultActivity.class);
        // With the flag-new-result extra the result opens in a separate task; otherwise CLEAR_TOP
        // is used.
        if (getIntent().getBooleanExtra("flag-new-result", false)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("ocr_result", true);
        intent.putExtra("search_key", "");
        intent.putExtra("subjectID", 0);
        intent.putExtra("args-image-path", imagePath);
        intent.putExtra("search_data_type", 3);
        intent.setAction(Intent.ACTION_SEND);
        startActivity(intent);
        // The camera closes once the result starts; the finish override also reports this to
        // Analytics.
        finish();
    }

    @Override
    public String generateFileName(boolean isUseOcr) {
        // Joins a prefix, a timestamp to the second, the user id, the Android id and a 1/0 OCR
        // flag; two calls in the same second with the same flag give the same name.
        StringBuilder sb = new StringBuilder();
        sb.append("a");
        sb.append(new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(System.currentTimeMillis()));
        sb.append("_");
        sb.append(JalrevexApplication.getInstance().getSignedInUserId());
        sb.append("_");
        sb.append(JalrevexApplication.getInstance().getAndroidId());
        sb.append("_");
        sb.append(isUseOcr ? "1" : "0");
        sb.append(".jpg");
        return sb.toString();
    }

    @Override
    public void loadImage(Uri imageUri, byte[] imageBytes) {
        if (imageUri != null) {
            // If no file exists at the resolved path, nothing is decoded, the previous bitmap
            // stays, and the crop screen is not shown.
            String path = ImageUtils.getPath(imageUri, this);
            if (!new File(path).exists())
                return;
            bitmap = decodeFile(path);
        } else {
            // Without a URI, imageBytes must be non-null.
            bitmap = decodeBytes(imageBytes);
        }
        showCropFragment();
    }

    /**
     * The first pass reads only the bounds. The second pass decodes with a power-of-two sample
     * size that keeps both sides at or above the fitted size, and any excess is then removed by an
     * exact rescale.
     */
    Bitmap decodeFile(String pathName) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int origW = options.outWidth;
        int origH = options.outHeight;

        // Height comes from the same helper with the axes swapped. For a 1080x1920 screen and a
        // 3000x4000 image, the width is 1080. The height is 1440, because 1920*0.75=1440 exceeds
        // 1080, giving 1080/0.75.
        int adaptWidth = fitDimension(screenWidth, screenHeight, origW, origH);
        int adaptHeight = fitDimension(screenHeight, screenWidth, origH, origW);

        options.inJustDecodeBounds = false;
        // In the example both ratios are about 2.78, so the sample size is 2: the decode gives
        // 1500x2000, which is then scaled to 1080x1440.
        options.inSampleSize = computeSampleSize(origW, origH, adaptWidth, adaptHeight);

        bitmap = BitmapFactory.decodeFile(pathName, options);

        if (bitmap != null && (bitmap.getWidth() > adaptWidth || bitmap.getHeight() > adaptHeight)) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, adaptWidth, adaptHeight, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }

        sampleSize = options.inSampleSize;

        return bitmap;
    }

    /**
     * Same steps as decodeFile, reading from the byte array.
     */
    Bitmap decodeBytes(byte[] data) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int origW = options.outWidth;
        int origH = options.outHeight;

        int adaptWidth = fitDimension(screenWidth, screenHeight, origW, origH);
        int adaptHeight = fitDimension(screenHeight, screenWidth, origH, origW);

        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(origW, origH, adaptWidth, adaptHeight);

        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (bitmap != null && (bitmap.getWidth() > adaptWidth || bitmap.getHeight() > adaptHeight)) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, adaptWidth, adaptHeight, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }

        sampleSize = options.inSampleSize;
        return bitmap;
    }

    private void showCropFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("CropFragment");
        if (fragment == null) {
            fragment = CropFragment.newInstance();
            fm.beginTransaction()
            .add(R.id.container, fragment, "CropFragment")
            .addToBackStack("CameraActivity")
            .commit();
            // The capture fragment must already exist (onCreate adds it); it stays underneath, so
            // it is paused explicitly.
            CaptureFragment captureFragment = (CaptureFragment)fm.findFragmentByTag("CaptureFragment");
            captureFragment.onFragmentPause();
        } else {
            fm.popBackStack();
            ((BaseFragment)fragment).onFragmentResume();
        }
    }

    /**
     * Returns the width that fits the image in the box while keeping its aspect ratio. A zero
     * bound leaves that axis free, and two zero bounds keep the original width.
     */
    private static int fitDimension(int reqWidth, int reqHeight, int origW, int origH) {
        int adaptWidth;

        if (reqWidth == 0 && reqHeight == 0) {
            adaptWidth = origW;
        } else if (reqWidth == 0) {
            adaptWidth = (int)((double)reqHeight / origH * origW);
        } else {
            adaptWidth = reqWidth;
            if (reqHeight != 0) {
                double ratio = (double)origH / origW;
                if (adaptWidth * ratio > reqHeight) {
                    adaptWidth = (int)(reqHeight / ratio);
                }
            }
        }

        return adaptWidth;
    }

    /**
     * Gives the largest power of two not above the smaller shrink ratio, so neither side falls
     * below its target; images already within the target give 1.
     */
    private static int computeSampleSize(int imgW, int imgH, int maxW, int maxH) {
        double scaleW = (double)imgW / maxW;
        double scaleH = (double)imgH / maxH;
        double scale = Math.min(scaleW, scaleH);
        float inSize = 1;
        while (inSize * 2 <= scale) {
            inSize *= 2;
        }
        return (int)inSize;
    }

    @Override
    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public void finish() {
        super.finish();
        Analytics.getInstance().onCameraFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Added with replace and no back-stack entry, so it is the base that the crop screen is
        // pushed onto.
        CaptureFragment captureFragment = CaptureFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, captureFragment, "CaptureFragment")
        .commit();
    }
}
