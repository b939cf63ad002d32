/*
 * Seeds the history provider with searches and checks HistoryActivity's list. Searches are grouped
 * by day, newest first, three to a row, and only a day's first row shows the date. A tap opens the
 * result or composition screen, depending on the subject, and a photo search opens the result
 * screen for OCR. A long press opens a popup to delete or preview one entry, the header button
 * clears everything after confirmation, and an image search without a local file loads from its
 * URL. Rows load asynchronously, so each test first waits for the list's child count, and one test
 * counts provider change notifications with a ContentObserver.
 */
package com.jalrevex.math.history;

import static com.jalrevex.math.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Histories;
import com.jalrevex.math.ui.HistoryActivity;
import com.jalrevex.math.util.SearchRecorder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** History from stored searches: listed by day, opened, previewed, deleted and cleared. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void recordedSearchesAreGroupedByDayThreeToARowAndOpen() throws Exception {
        // Every keyword search falls on 15 March 2024 a few seconds after noon, so they form one
        // day; larger offsets are newer and come first: abc, spring, the long key, x.
        long march = noon(Calendar.MARCH, 15);
        // keyword searches as the keyword page stores them, then a photo search
        insert("abc", 1, march + 4000);
        insert("spring", 99, march + 3000);
        // The 20-character key is expected shortened to its first 15 characters plus "...".
        insert("0123456789abcdefghij", 1, march + 2000);
        // The day's fourth search no longer fits in the three cells of the first row.
        insert("x", 1, march + 1000);
        // Recorded at the current time, so it forms today's group, which comes before March as row
        // 0.
        SearchRecorder.getInstance().record("/sdcard/q.jpg", 0);
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ListView list = activity.findViewById(R.id.content);
        // Three rows are expected: today's photo search, then March's first three keyword
        // searches, then the fourth.
        waitFor(() -> list.getChildCount() == 3);
        String[] months = activity.getResources().getStringArray(R.array.chinese_months);
        View row0 = list.getChildAt(0), row1 = list.getChildAt(1), row2 = list.getChildAt(2);
        Calendar today = Calendar.getInstance();
        // The day is two digits, so 5 becomes "05"; the month name is taken from chinese_months by
        // Calendar's zero-based month, so March is index 2.
        assertEquals(String.format("%02d", today.get(Calendar.DATE)), text(row0, R.id.tv_day));
        assertEquals(months[today.get(Calendar.MONTH)], text(row0, R.id.tv_month));
        // The photo search's row shows its image view.
        assertEquals(View.VISIBLE, row0.findViewById(R.id.iv_content).getVisibility());
        assertEquals("15", text(row1, R.id.tv_day));
        assertEquals(months[2], text(row1, R.id.tv_month));
        assertEquals("abc", text(row1.findViewById(R.id.first_item), R.id.tv_content));
        assertEquals("0123456789abcde...", text(row1.findViewById(R.id.third_item), R.id.tv_content));
        // the day's fourth search starts a row without the date
        assertEquals(View.INVISIBLE, row2.findViewById(R.id.timeline).getVisibility());
        assertEquals("x", text(row2.findViewById(R.id.first_item), R.id.tv_content));
        // Unused cells in a partial row are INVISIBLE, so they keep their space in the row.
        assertEquals(View.INVISIBLE, row2.findViewById(R.id.second_item).getVisibility());

        Intent opened = tapAndGetStarted(activity, row1.findViewById(R.id.first_item));
        assertEquals("com.jalrevex.math.ui.ResultActivity", opened.getComponent().getClassName());
        assertEquals("abc", opened.getStringExtra("search_key"));
        opened = tapAndGetStarted(activity, row1.findViewById(R.id.second_item));
        // Subject 99 opens the composition screen, while subject 1 opens the result screen.
        assertEquals("com.jalrevex.math.ui.CompositionActivity", opened.getComponent().getClassName());
        assertEquals("spring", opened.getStringExtra("search_key"));
        opened = tapAndGetStarted(activity, row0.findViewById(R.id.first_item));
        assertEquals("com.jalrevex.math.ui.ResultActivity", opened.getComponent().getClassName());
        // The photo search passes its image path and ocr_result = true instead of a search key.
        assertEquals("/sdcard/q.jpg", opened.getStringExtra("args-image-path"));
        assertEquals(true, opened.getBooleanExtra("ocr_result", false));
    }

    @Test
    public void longPressPreviewsAndDeletesOneAndHeaderClearsAll() throws Exception {
        long march = noon(Calendar.MARCH, 15);
        insert("abc", 1, march + 2000);
        insert("def", 1, march + 1000);
        // A one-element array lets the anonymous observer change a counter that belongs to the
        // method.
        int[] changes = {0};
        // notifyForDescendants is true, so changes on any URI under CONTENT_URI are counted.
        resolver().registerContentObserver(HistoryContract.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ListView list = activity.findViewById(R.id.content);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.first_item).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The delete panel removes the long-pressed entry, abc, and closes the popup.
        popup.getContentView().findViewById(R.id.del_panel).performClick();
        assertFalse(popup.isShowing());
        // After the deletion, def moves into the first cell and the second cell empties.
        waitFor(() -> "def".equals(text(list.getChildAt(0).findViewById(R.id.first_item), R.id.tv_content)));
        View first = list.getChildAt(0).findViewById(R.id.first_item);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.second_item).getVisibility());
        // Deleting one entry yields exactly one change notification.
        assertEquals(1, changes[0]);

        // preview, then a tap on its background closes it and the popup; taps open again
        first.performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The source panel opens a dialog that shows the entry's text enlarged.
        popup.getContentView().findViewById(R.id.source_panel).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("def", text(preview.findViewById(R.id.rl_large), R.id.tv_large_text));
        preview.findViewById(R.id.rl_large).performClick();
        // Idling lets the dismissals posted by the click run before the popup is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("def", tapAndGetStarted(activity, first).getStringExtra("search_key"));

        // the header's right button asks: keep leaves the history, delete clears it
        activity.findViewById(R.id.header_right).performClick();
        // button2 is the negative button, so this first attempt keeps the history.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        activity.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        // Only one more notification arrives across the preview, the declined clear and the
        // confirmed clear, so clearing every row notifies once.
        assertEquals(2, changes[0]);
        try (Cursor c = resolver().query(HistoryContract.HISTORY_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void imageSearchWithoutLocalFileShowsItsUrl() throws Exception {
        ContentValues v = new ContentValues();
        // Type 2 with an image URL and no local path; the host there is not expected to answer,
        // and only the URI handed to the image loader is checked.
        v.put(Histories.TYPE, 2);
        v.put(Histories.IMAGE_URL, "http://localhost:1/q.png");
        v.put(Histories.TIME, noon(Calendar.MARCH, 15));
        resolver().insert(HistoryContract.HISTORY_URI, v);
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ListView list = activity.findViewById(R.id.content);
        waitFor(() -> list.getChildCount() == 1);
        ImageView image = list.getChildAt(0).findViewById(R.id.iv_content);
        // startsWith is used because the image loader keys a view's request by the URI followed by
        // a size suffix.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).startsWith("http://localhost:1/q.png"));
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Stores a keyword search (type 1), with the key used as both the shown text and the search
     * key.
     */
    private static void insert(String key, int subject, long time) {
        ContentValues v = new ContentValues();
        v.put(Histories.TYPE, 1);
        v.put(Histories.TEXT, key);
        v.put(Histories.SEARCH_KEY, key);
        v.put(Histories.SUBJECT_ID, subject);
        v.put(Histories.TIME, time);
        resolver().insert(HistoryContract.HISTORY_URI, v);
    }

    /**
     * clear() zeroes every field, milliseconds included, so the result is exactly noon local time;
     * month is Calendar's zero-based constant.
     */
    private static long noon(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, month, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps a cell with a down and an up touch event at (1, 1) instead of performClick, then takes
     * and consumes the next intent the activity started, or null if none.
     */
    private static Intent tapAndGetStarted(HistoryActivity activity, View cell) {
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return shadowOf(activity).getNextStartedActivity();
    }
}
