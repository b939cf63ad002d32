/*
 * Covers the keyword result page, the error page and the input page. A keyword search lists
 * answers and can add a favorite. Without a network, the search goes to the error page, which
 * opens settings and redoes the search on return. A failed photo search leads to an error page
 * whose buttons go to capture, input or a redo. On the input page, icon taps clear the field or
 * search, and when started for a result the keyword is returned with the filter keys. next() takes
 * the next started intent and checks which activity it targets.
 */
package com.jalrevex.math.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.History;
import com.jalrevex.math.ui.CameraActivity;
import com.jalrevex.math.ui.CompositionActivity;
import com.jalrevex.math.ui.ErrorActivity;
import com.jalrevex.math.ui.InputActivity;
import com.jalrevex.math.ui.ResultActivity;
import com.jalrevex.math.util.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The keyword page, the question result page and the error page. */
@RunWith(RobolectricTestRunner.class)
public class ResultErrorInputTest {

    /**
     * Builds and resumes a ResultActivity whose intent carries only the search keyword.
     */
    private static ResultActivity result(String key) {
        return Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("search_key", key)).setup().get();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Consumes the intent, so a later call sees the next one.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sends a down and then an up event at x, halfway down the view, which hits a compound
     * drawable at that edge.
     */
    private static void touch(View v, float x) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
        }
    }

    @Test
    public void keywordSearchShowsAnswersAndAddsAFavorite() throws Exception {
        TestSupport.server();
        ResultActivity activity = result("方程");
        ListView list = activity.findViewById(R.id.result_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.result_question)).getText().toString().contains("解方程"));

        // The favorite button on the first row inserts its entry into the favorites provider.
        row.findViewById(R.id.result_favorite).performClick();
        try (Cursor c = activity.getContentResolver().query(HistoryContract.FAVORITE_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("q1001", c.getString(c.getColumnIndex(HistoryContract.Favorites.ENTRY_ID)));
        }
    }

    @Test
    public void noNetworkOpensSettingsAndRedoesOnReturn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the no-network case.
        NetworkInfo info = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent error = next(result("方程"), ErrorActivity.class);
        assertEquals("no_network", error.getStringExtra("error_code"));
        ErrorActivity page = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        page.findViewById(R.id.redo_search_btn).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        // Settings is opened for a result with request code 1.
        assertEquals(1, settings.requestCode);

        shadowOf(cm).setActiveNetworkInfo(info);
        // The redo runs even though settings returns RESULT_CANCELED. Only the restored network is
        // needed for the search to start again.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("方程", next(page, ResultActivity.class).getStringExtra("search_key"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void networkErrorRedoesThePhotoSearch() throws Exception {
        TestSupport.server();
        File image = new File(ImageUtils.getImageDir(), "a.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
        String base = System.getProperty("jalrevex.api.base");
        // Pointing the API base at a missing path makes the upload fail. The base is restored
        // after the activity finishes, so the later redo reaches the server.
        System.setProperty("jalrevex.api.base", base + "missing/");
        // As CameraActivity opens a photo search.
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, new Intent()
                .putExtra("search_key", "").putExtra("args-image-path", image.getPath())).setup().get();
        TestSupport.waitFor(activity::isFinishing);
        System.setProperty("jalrevex.api.base", base);
        Intent error = next(activity, ErrorActivity.class);
        assertEquals("network_error", error.getStringExtra("error_code"));
        // The error page gets the History entry with the image path, which the redo needs to
        // search the photo again.
        assertEquals(image.getPath(), ((History) error.getSerializableExtra("HistoryEntity")).imagePath);

        ErrorActivity page = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        page.findViewById(R.id.takephoto_btn).performClick();
        next(page, CameraActivity.class);
        page.findViewById(R.id.search).performClick();
        next(page, InputActivity.class);
        page.findViewById(R.id.redo_search_btn).performClick();
        // The server is back: the redo lists the stub's two answers for the image (its byte count mod 9).
        ListView list = Robolectric.buildActivity(ResultActivity.class, next(page, ResultActivity.class))
                .setup().get().findViewById(R.id.result_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // For a 700-byte image, 700 % 9 = 7, which gives q1008 as the first answer.
        assertEquals("q" + (1001 + image.length() % 9), ((JSONObject) list.getAdapter().getItem(0)).optString("entryId"));
    }

    @Test
    public void clearAndSearchIcons() {
        InputActivity input = Robolectric.setupActivity(InputActivity.class);
        EditText edit = input.findViewById(R.id.input_edit);
        edit.setText("abc");
        // Index 2 of the compound drawables is the right one. It is shown only while the field has
        // text.
        assertTrue(edit.getCompoundDrawables()[2] != null);
        // A tap two pixels from the right edge hits the clear icon, which empties the field and
        // hides the icon.
        touch(edit, edit.getWidth() - 2);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);

        edit.setText("春天");
        // A tap at the left edge runs the search: CompositionActivity opens and one history row is
        // added.
        touch(edit, 2);
        assertEquals("春天", next(input, CompositionActivity.class).getStringExtra("search_key"));
        assertNull(shadowOf(input).getNextStartedActivity());
        try (Cursor c = input.getContentResolver().query(HistoryContract.HISTORY_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("春天", c.getString(c.getColumnIndex(HistoryContract.Histories.SEARCH_KEY)));
        }

        // started by CompositionActivity for result: the keyword goes back with the filter keys
        Intent given = new Intent().putExtra("search_key", "春").putExtra("args-grade-key", "2")
                .putExtra("args-subject-key", "").putExtra("args-words-key", "600");
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class, given);
        // The calling activity is set before setup so the page already knows it was started for a
        // result when it is created.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(input, CompositionActivity.class));
        InputActivity forResult = controller.setup().get();
        EditText field = forResult.findViewById(R.id.input_edit);
        // Appending to the prefilled text gives the keyword 春天.
        field.append("天");
        // The IME search action returns the keyword and the given filter keys as RESULT_OK and
        // finishes the page.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        Intent data = shadowOf(forResult).getResultIntent();
        assertEquals("春天", data.getStringExtra("search_key"));
        assertEquals("2", data.getStringExtra("args-grade-key"));
        assertEquals("600", data.getStringExtra("args-words-key"));
        assertTrue(forResult.isFinishing());
    }
}
