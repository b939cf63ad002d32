/*
 * Drives the feedback screen under Robolectric: it sends two messages, reopens the screen to see
 * what persists, then clears. Each setupActivity call builds a fresh screen over the same stored
 * state. That lets the test check what survives: the messages, the greeting time kept in the
 * activity's preferences, and the cleared state. The helpers read a row by building the adapter's
 * view for a position directly, so they never depend on the list having laid out children.
 */
package com.jalrevex.math.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.ui.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Passing null as convertView makes the adapter inflate a new row, so this works even when the
     * ListView has no attached children.
     */
    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString();
    }

    /**
     * Always reads row 0, the greeting header, which is the only row whose time the test checks.
     */
    private static String time(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_time)).getText().toString();
    }

    @Test
    public void sendsTwoMessagesKeepsThemAndClears() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // Each pass fills the input and then clicks commit, so the activity sees the text that is
        // in the field at click time.
        for (String message : new String[]{"first", "second"}) {
            ((EditText) activity.findViewById(R.id.feedback)).setText(message);
            activity.findViewById(R.id.btn_commit).performClick();
        }
        ListView list = activity.findViewById(R.id.msg_list);
        // The default greeting is the header, then the two messages in the order sent.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("second", text(list, 2));
        // The greeting is dated when first shown: today, at the time kept in the preferences.
        String shown = activity.getPreferences().getString("feedback_default_time", "");
        // The stored greeting time has the form "MM-dd HH:mm", so its first five characters are
        // the date and must equal today formatted with the same pattern.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date()), shown.substring(0, 5));
        // substring(6) skips the date and the space, leaving "HH:mm"; a greeting dated today shows
        // only that time in the header row.
        assertEquals(shown.substring(6), time(list));
        assertEquals("", ((EditText) activity.findViewById(R.id.feedback)).getText().toString());

        // The conversation stays on the device: a new screen shows it again; a kept greeting time stays.
        activity.getPreferences().edit().putString("feedback_default_time", "01-02 09:30").apply();
        // The new screen reads "01-02 09:30", which is not today, so the header is expected to
        // show the month and day form rather than the clock time.
        activity = Robolectric.setupActivity(FeedbackActivity.class);
        list = activity.findViewById(R.id.msg_list);
        assertEquals("1月2日", time(list));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("first", text(list, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());

        activity.findViewById(R.id.btn_clear).performClick();
        // button1 is the dialog's positive button; idling the main looper runs whatever the click
        // posted before the counts are read.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // list still refers to the second screen's ListView, whose adapter must now be empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());

        // Cleared stays cleared, greeting included.
        activity = Robolectric.setupActivity(FeedbackActivity.class);
        list = activity.findViewById(R.id.msg_list);
        assertEquals(0, list.getAdapter().getCount());
        // The clear button stays hidden on a fresh screen with nothing stored, not just after the
        // click.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());
    }
}
