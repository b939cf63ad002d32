/*
 * Seeds the shared PushRecordStore with four records of different ages, one with an empty time,
 * then opens the report list. It checks the order and how each time is shown: clock time for
 * today, month and day for older dates, and the stored text when it is not a date. It then sends a
 * broadcast as the push receiver would and idles the main looper so the open screen handles it.
 * The new record must lead both the list and the store's query, and the clear button must then
 * empty both.
 */
package com.jalrevex.math.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.push.PushMessageReceiver;
import com.jalrevex.math.push.PushRecord;
import com.jalrevex.math.push.PushRecordStore;
import com.jalrevex.math.ui.MathReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushRecordTest {

    private static String field(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndClears() {
        // Records are added before the activity starts, so they are all present when the list is
        // first built.
        PushRecordStore store = PushRecordStore.getInstance(RuntimeEnvironment.getApplication());
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date now = new Date();
        // 40 days is 40 × 86,400,000 = 3,456,000,000 ms, above Integer.MAX_VALUE, so the 40L keeps
        // the product in long arithmetic.
        Date lastMonth = new Date(now.getTime() - 40L * 24 * 3600 * 1000);
        store.add(new PushRecord("old", "last month", stored.format(lastMonth)));
        store.add(new PushRecord("new", "today", stored.format(now)));
        // Added after "new" yet expected third, so the list must be ordered by stored time, newest
        // first, not by insertion; the empty time is expected last.
        store.add(new PushRecord("older", "years ago", "2019-01-02 09:30:00"));
        store.add(new PushRecord("untimed", "no time", ""));

        MathReportActivity activity = Robolectric.setupActivity(MathReportActivity.class);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("new", field(list, 0, R.id.tv_message_title));
        assertEquals("today", field(list, 0, R.id.tv_message_content));
        // A record from today is expected to show only its hour and minute.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now), field(list, 0, R.id.tv_message_time));
        assertEquals("old", field(list, 1, R.id.tv_message_title));
        // The unpadded pattern gives, for example, "3月5日" for 5 March.
        assertEquals(new SimpleDateFormat("M月d日", Locale.CHINA).format(lastMonth), field(list, 1, R.id.tv_message_time));
        assertEquals("older", field(list, 2, R.id.tv_message_title));
        // a time that is no date is shown as stored
        assertEquals("", field(list, 3, R.id.tv_message_time));
        // Opening the list reads the records.
        assertTrue(!store.hasUnread());

        // A message the push service sends while the list is open is stored and added at the top.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .setPackage(activity.getPackageName()).putExtra(PushMessageReceiver.EXTRA_TITLE, "pushed")
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, "just now"));
        // The broadcast is only delivered when the main looper runs, so the counts are read after
        // idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("pushed", field(list, 0, R.id.tv_message_title));
        assertEquals("just now", field(list, 0, R.id.tv_message_content));
        // The store's first result is the pushed record, so the store also returns the newest
        // first.
        PushRecord pushed = store.query(1, 20, "").get(0);
        assertEquals("pushed", pushed.getTitle());
        // For a stored time such as "2024-03-15 12:34:56", substring(11, 16) is "12:34", the form
        // shown for a record from today.
        assertEquals(pushed.getTime().substring(11, 16), field(list, 0, R.id.tv_message_time));

        // Unlike the feedback screen, clearing here needs no confirmation dialog, and both counts
        // drop without idling the looper.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, store.query(1, 20, "").size());
    }
}
