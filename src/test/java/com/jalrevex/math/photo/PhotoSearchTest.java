/*
 * Drives CameraActivity under Robolectric through a gallery pick, crop, compression and the result
 * search, and checks how the capture screen picks camera sizes, toggles the torch, goes from
 * shutter to crop and shows tilt tips. Every test reaches start(), either directly or through
 * pick(). start() builds the activity, finds the capture fragment and runs the main looper past
 * the delayed camera open. The pick helpers then return a gallery result on top of that state. The
 * activity and capture fields are set only by start(), so the helpers and assertions that read
 * them must run after it.
 */
package com.jalrevex.math.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Histories;
import com.jalrevex.math.ui.CameraActivity;
import com.jalrevex.math.ui.CaptureFragment;
import com.jalrevex.math.ui.CropFragment;
import com.jalrevex.math.ui.ResultActivity;
import com.jalrevex.math.util.ImageUtils;

import org.json.JSONObject;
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
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Photo search: the gallery pick through crop and compress to the result, the camera sizes, the tilt tips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class PhotoSearchTest {

    /**
     * A fresh folder is created for each test and deleted after it, so files such as picked.jpg
     * never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by start(). Tests reach the private camera of capture through reflection, which works
     * only after the delayed open has run.
     */
    private CameraActivity activity;
    private CaptureFragment capture;

    /**
     * The 200 ms run covers the 150 ms delay with room to spare, so the camera field is set by the
     * time start returns.
     */
    private void start() {
        activity = Robolectric.setupActivity(CameraActivity.class);
        capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentByTag("CaptureFragment");
        // FocusDelayTask opens the camera 150 ms after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A picker's document provider: no _data column, the picked file served as a stream. */
    public static class DocumentProvider extends ContentProvider {
        /**
         * Set by the test after the provider is registered. openFile reads it, so it must point at
         * an existing file before the activity opens the content uri.
         */
        File file;
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor with exactly the requested columns and one row of nulls. Any column the
         * caller asks for, a path column included, reads as null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }
        /**
         * Serves the file read-only. If the field names a file that doesn't exist, this throws
         * FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are no-ops: inserts give no uri, and deletes and updates report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks a 1600x1200 JPEG in the gallery and lands on the crop screen. */
    private void pick() throws Exception {
        // newFile creates an empty file, and ImageIO overwrites it with an all-black 1600x1200
        // JPEG, because a fresh TYPE_INT_RGB image is zero-filled.
        File picked = tmp.newFile("picked.jpg");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        pick(picked);
    }

    /**
     * Asserts that the gallery button asks for ACTION_GET_CONTENT, answers it with a file uri, and
     * idles the looper so the result handling and the switch to the crop screen run before
     * returning.
     */
    private void pick(File picked) {
        start();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // receiveResult calls onActivityResult with the same request intent, RESULT_OK and the
        // picked file's uri.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedImageIsCompressedRecordedAndSearched() throws Exception {
        // The stub server is started first so that the search after cropping has an endpoint to
        // reach.
        TestSupport.server();
        pick();
        // 1600x1200 fits the 320x480 screen at 320x240: sampled by 4, then scaled.
        assertEquals(4, activity.getSampleSize());
        // Sampling by 4 leaves 400x300. The width ratio 320/400 = 0.8 is tighter than the height
        // ratio 480/300 = 1.6, so the bitmap is scaled to 320x240.
        assertEquals(320, activity.getBitmap().getWidth());
        assertEquals(240, activity.getBitmap().getHeight());
        // Back on the crop screen returns to capture, which opens the camera again.
        activity.onBackPressed();
        // Leaving crop re-runs the delayed camera open, so the looper runs 200 ms again before the
        // camera field is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CaptureFragment);
        assertTrue(ReflectionHelpers.getField(capture, "camera") != null);

        // Picked again, the picker answers with a document uri whose provider has no _data column.
        Robolectric.setupContentProvider(DocumentProvider.class, "docs").file = new File(tmp.getRoot(), "picked.jpg");
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/document/image%3A1")));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the crop compresses the image off the main thread. waitFor polls until
        // ResultActivity has been started.
        activity.findViewById(R.id.crop_confirm).performClick();
        // The wait uses peek, so the intent stays queued for getNextStartedActivity below.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);

        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File jpeg = new File(result.getStringExtra("args-image-path"));
        assertEquals(ImageUtils.getImageDir(), jpeg.getParentFile());
        // The name must be an a, then fourteen digits, then any text, ending in _1.jpg.
        assertTrue(jpeg.getName(), jpeg.getName().matches("a\\d{14}_.*_1\\.jpg"));
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the file was written as
            // a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // A width of 320 shows that the saved image has the displayed bitmap's size, not the
        // 1600-pixel source.
        assertEquals(320, ImageIO.read(jpeg).getWidth());
        // The history row is found by the saved image's path.
        try (Cursor c = activity.getContentResolver().query(HistoryContract.HISTORY_URI, null,
                Histories.IMAGE_PATH + "=?", new String[] {jpeg.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow(Histories.TYPE)));
        }
        // CameraActivity finishes once it has handed off to the result screen.
        assertTrue(activity.isFinishing());

        // The result screen lists the stub server's two answers for the image: at its byte count mod 9.
        ListView list = Robolectric.buildActivity(ResultActivity.class, result).setup().get().findViewById(R.id.result_list);
        // Results load asynchronously, so the test waits for both rows before reading them.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // For a 5000-byte file, 5000 % 9 = 5 gives q1006 for row 0, and 5001 % 9 = 6 gives
            // q1007 for row 1.
            assertEquals("q" + (1001 + (jpeg.length() + i) % 9), ((JSONObject) list.getAdapter().getItem(i)).optString("entryId"));
        }
    }

    @Test
    public void failedCompressShowsToast() throws Exception {
        pick();
        File dir = ImageUtils.getImageDir();
        // Replacing the image directory with a plain file of the same name makes writing the JPEG
        // into it fail. The && requires both steps to succeed before the click.
        assertTrue(dir.delete() && dir.createNewFile());
        activity.findViewById(R.id.crop_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.compressed_failed_and_try_again), ShadowToast.getTextOfLatestToast());
        // The activity stays open after the failure toast, so the user can confirm again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void undecodablePickShowsFailedToast() throws Exception {
        File picked = tmp.newFile("notes.jpg");
        // Text bytes under a .jpg name cannot be decoded, so the crop screen has no bitmap.
        Files.write(picked.toPath(), "not an image".getBytes());
        pick(picked);
        assertNull(activity.getBitmap());
        activity.findViewById(R.id.crop_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.compressed_failed_and_try_again), ShadowToast.getTextOfLatestToast());
        // pick already took the gallery request, so null here means no result screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void surfaceChangedChoosesSizesAndFlashTogglesTorch() {
        // The flash feature is declared before start(), so it is already present when the activity
        // and camera come up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The assertions read p itself after surfaceChanged. They rely on the shadow camera
        // handing out one Parameters object that surfaceChanged also writes.
        Camera.Parameters p = camera.getParameters();
        // No shared size: the largest picture within 1920x1080 pixels, and the preview closest to it.
        p.set("picture-size-values", "4160x3120,1600x1200,2048x1536,1280x960,640x480");
        p.set("preview-size-values", "800x480,1280x720,1024x960");
        // The null holder and zero sizes mean the choice here depends only on the supported size
        // lists set on p.
        capture.surfaceChanged(null, 0, 0, 0);
        // The limit is 1920x1080 = 2,073,600 pixels. 4160x3120 and 2048x1536 (3,145,728) are too
        // large, and 1600x1200 (1,920,000) is the largest that fits.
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
        // A second click turns the torch off again, so the flash button alternates between the two
        // modes.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void shutterTakesPictureAfterFocusAndShowsCrop() {
        start();
        // The shutter starts autofocus. The picture is taken only once the focus callback below
        // reports success.
        activity.findViewById(R.id.shutter).performClick();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The camera opened after the window made the surface, and previews on it.
        SurfaceView surface = activity.findViewById(R.id.surface);
        // The preview display must be the SurfaceView's holder, which shows the camera was opened
        // after the surface existed.
        assertSame(surface.getHolder(), shadowOf(camera).getPreviewDisplay());
        // The shadow camera hands the picture callback an empty JPEG.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // The idle runs the posted switch from capture to the crop fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CropFragment);
    }

    @Test
    public void tiltShowsTipsAndLevelRestoresViews() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before start(), so the activity finds it and registers its
        // listener when it resumes.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        View vtips = activity.findViewById(R.id.vtips);
        View toolbar = activity.findViewById(R.id.toolbar);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 5f, 8f}).setTimestamp(1).build());
        assertEquals(View.VISIBLE, vtips.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        // While tilted, the tips overlay replaces both the toolbar and the plain tips view.
        assertEquals(View.GONE, activity.findViewById(R.id.tips).getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 2f, 9.6f}).setTimestamp(2).build());
        assertEquals(View.GONE, vtips.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focus).getVisibility());
    }
}
