/*
 * Checks the main activity's navigation drawer: where each row leads, the share row's dialog and
 * toast, the header following the stored user, and the dots that follow new messages and feedback
 * replies. Both tests find the drawer's ListView in the fragment at R.id.drawer and build a fresh
 * row view from its adapter for every check. Changes are made through the content resolver, a
 * broadcast or preferences, and then awaited on the main looper.
 */
package com.jalrevex.math.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.push.PushMessageReceiver;
import com.jalrevex.math.ui.FeedbackActivity;
import com.jalrevex.math.ui.MainActivity;
import com.jalrevex.math.ui.MathReportActivity;
import com.jalrevex.math.ui.ProfileActivity;
import com.jalrevex.math.ui.SettingsActivity;
import com.jalrevex.math.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;
    private ListView list;

    /**
     * Clicks a freshly built row and returns the activity it started, or null when it started
     * none.
     */
    private Intent click(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each call inflates a new row, so the value read always reflects the adapter's current data.
     */
    private View row(int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        TestSupport.server();
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.getSupportFragmentManager().findFragmentById(R.id.drawer).getView().findViewById(R.id.list);
        // The test waits until the header row has text, which with no user stored is the sign-in
        // prompt.
        TestSupport.waitFor(() -> ((TextView) row(0, R.id.tv_nickname)).getText().length() > 0);
        assertEquals(activity.getString(R.string.drawer_sign_in), ((TextView) row(0, R.id.tv_nickname)).getText().toString());

        Intent profile = click(0);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // No user is stored yet, so the profile is started without the user extra.
        assertNull(profile.getSerializableExtra("args-user-info"));
        assertEquals(MathReportActivity.class.getName(), click(1).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(3).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(4).getComponent().getClassName());

        // The share row starts no activity itself but opens a ShareDialog instead.
        assertNull(click(2));
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_share).performClick();
        // Tapping share starts a chooser wrapping a send intent whose text begins with the app's
        // share text, and then the success toast shows.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_app_text)));
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // A signed-in user is shown in the header and handed to the profile.
        ContentValues user = new ContentValues();
        // Inserting a user row through the provider should update the header to the nickname and
        // pass the user to the profile screen.
        user.put(HistoryContract.Users.NICK_NAME, "Lily");
        activity.getContentResolver().insert(HistoryContract.USER_URI, user);
        TestSupport.waitFor(() -> "Lily".contentEquals(((TextView) row(0, R.id.tv_nickname)).getText()));
        assertNotNull(click(0).getSerializableExtra("args-user-info"));
    }

    @Test
    public void dotFollowsMessagesAndFeedback() throws Exception {
        TestSupport.server();
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.getSupportFragmentManager().findFragmentById(R.id.drawer).getView().findViewById(R.id.list);
        // One short looper run lets the activity settle before the dot state is checked.
        TestSupport.waitFor(() -> true);
        assertFalse(activity.hasNewMessage());

        // The push service sends a message: it is stored, the dot and the home label show until
        // the messages screen, which lists it, is opened.
        View label = activity.findViewById(R.id.ab_new_label);
        // The package restriction delivers the broadcast only within this app.
        activity.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(activity.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "t").putExtra(PushMessageReceiver.EXTRA_CONTENT, "c"));
        TestSupport.waitFor(() -> activity.hasNewMessage());
        assertEquals(View.VISIBLE, row(1, R.id.iv_dot).getVisibility());
        assertEquals(View.VISIBLE, label.getVisibility());
        // Opening the messages screen must list the stored message and clear the new state, which
        // sets the dot to INVISIBLE and the home label to GONE.
        ListView messages = Robolectric.setupActivity(MathReportActivity.class).findViewById(R.id.list);
        assertEquals("t", ((TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_message_title)).getText().toString());
        TestSupport.waitFor(() -> !activity.hasNewMessage());
        assertEquals(View.INVISIBLE, row(1, R.id.iv_dot).getVisibility());
        assertEquals(View.GONE, label.getVisibility());

        // A new reply flag shows the dot on feedback; opening feedback drops it.
        activity.getPreferences().edit().putBoolean("feedback_new", true).apply();
        // A change notified under CONTENT_URI makes the activity recheck its state, which now
        // includes the feedback_new flag set just above.
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(HistoryContract.CONTENT_URI, "x"), null);
        TestSupport.waitFor(() -> activity.hasNewMessage());
        assertEquals(View.VISIBLE, row(3, R.id.iv_dot).getVisibility());
        // Opening feedback must clear the flag, and the dot on row 3 then returns to INVISIBLE.
        Robolectric.setupActivity(FeedbackActivity.class);
        TestSupport.waitFor(() -> !activity.hasNewMessage());
        assertEquals(View.INVISIBLE, row(3, R.id.iv_dot).getVisibility());
    }
}
