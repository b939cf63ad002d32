package com.jalrevex.math.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Histories;
import com.jalrevex.math.ui.CameraActivity;
import com.jalrevex.math.ui.CaptureFragment;
import com.jalrevex.math.ui.CropFragment;
import com.jalrevex.math.ui.ResultActivity;
import com.jalrevex.math.util.ImageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Photo search: the gallery pick through crop and compress to the result, the camera sizes, the tilt tips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class PhotoSearchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CameraActivity activity;
    private CaptureFragment capture;

    private void start() {
        activity = Robolectric.setupActivity(CameraActivity.class);
        capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentByTag("CaptureFragment");
        // FocusDelayTask opens the camera 150 ms after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Picks a 1600x1200 image in the gallery and lands on the crop screen. */
    private void pick() throws Exception {
        File picked = tmp.newFile("picked.png");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picked);
        start();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedImageIsCompressedRecordedAndSearched() throws Exception {
        pick();
        // 1600x1200 fits the 320x480 screen at 320x240: sampled by 4, then scaled.
        assertEquals(4, activity.getSampleSize());
        assertEquals(320, activity.getBitmap().getWidth());
        assertEquals(240, activity.getBitmap().getHeight());
        // Back on the crop screen returns to capture, which opens the camera again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CaptureFragment);
        assertTrue(ReflectionHelpers.getField(capture, "camera") != null);

        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "picked.png"))));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.crop_confirm).performClick();
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);

        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File jpeg = new File(result.getStringExtra("args-image-path"));
        assertEquals(ImageUtils.getImageDir(), jpeg.getParentFile());
        assertTrue(jpeg.getName(), jpeg.getName().matches("a\\d{14}_.*_1\\.jpg"));
        try (FileInputStream in = new FileInputStream(jpeg)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(320, ImageIO.read(jpeg).getWidth());
        try (Cursor c = activity.getContentResolver().query(HistoryContract.HISTORY_URI, null,
                Histories.IMAGE_PATH + "=?", new String[] {jpeg.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow(Histories.TYPE)));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedCompressShowsToast() throws Exception {
        pick();
        File dir = ImageUtils.getImageDir();
        assertTrue(dir.delete() && dir.createNewFile());
        activity.findViewById(R.id.crop_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.compressed_failed_and_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void surfaceChangedChoosesSizesAndFlashTogglesTorch() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters p = camera.getParameters();
        // No shared size: the largest picture within 1920x1080 pixels, and the preview closest to it.
        p.set("picture-size-values", "4160x3120,1600x1200,2048x1536,1280x960,640x480");
        p.set("preview-size-values", "800x480,1280x720,1024x960");
        capture.surfaceChanged(null, 0, 0, 0);
        assertEquals("1600x1200", p.get("picture-size"));
        assertEquals("1280x720", p.get("preview-size"));
        // A shared size of at least 1024x768 pixels serves both.
        p.set("preview-size-values", "640x480,1280x960");
        capture.surfaceChanged(null, 0, 0, 0);
        assertEquals("1280x960", p.get("picture-size"));
        assertEquals("1280x960", p.get("preview-size"));

        View flash = activity.findViewById(R.id.flash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void shutterTakesPictureAfterFocusAndShowsCrop() {
        start();
        activity.findViewById(R.id.shutter).performClick();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The shadow camera hands the picture callback an empty JPEG.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CropFragment);
    }

    @Test
    public void tiltShowsTipsAndLevelRestoresViews() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        View vtips = activity.findViewById(R.id.vtips);
        View toolbar = activity.findViewById(R.id.toolbar);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 5f, 8f}).setTimestamp(1).build());
        assertEquals(View.VISIBLE, vtips.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tips).getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 2f, 9.6f}).setTimestamp(2).build());
        assertEquals(View.GONE, vtips.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focus).getVisibility());
    }
}
