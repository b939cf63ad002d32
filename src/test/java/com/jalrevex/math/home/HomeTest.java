/*
 * Starts MainActivity after TestSupport.server() and waits until the banner pager holds three
 * pages. It then checks the home actions, the banners, the new-message label, the first-run guide,
 * the drawer and the lottery banner's three branches. Sign-in is faked by writing a token to
 * shared preferences and a user row with a has-drawn flag to the provider. The lottery page URL is
 * signed: the test recomputes an HMAC-SHA256 of the query, keyed by the stored token, and expects
 * it Base64 and then URL encoded in the key parameter.
 */
package com.jalrevex.math.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.ui.BrowserActivity;
import com.jalrevex.math.ui.CameraActivity;
import com.jalrevex.math.ui.DetailActivity;
import com.jalrevex.math.ui.FavoriteActivity;
import com.jalrevex.math.ui.HistoryActivity;
import com.jalrevex.math.ui.InputActivity;
import com.jalrevex.math.ui.MainActivity;
import com.jalrevex.math.ui.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The controller is kept so the same activity can be paused and resumed later.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        TestSupport.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        // The banner lookups below rely on the pager reporting three pages.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
    }

    /**
     * Clicks a view and returns the class of the activity it started; reading the intent consumes
     * it, so the next call sees only its own start.
     */
    private String startedBy(int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeActionsGuideAndDrawer() throws Exception {
        assertEquals(CameraActivity.class.getName(), startedBy(R.id.action_search_photo));
        assertEquals(InputActivity.class.getName(), startedBy(R.id.action_search_composition));
        assertEquals(FavoriteActivity.class.getName(), startedBy(R.id.action_favorite));
        assertEquals(HistoryActivity.class.getName(), startedBy(R.id.action_history));

        // banner 0 opens the capture help, banner 1 the topic's detail
        bannerImage(0).performClick();
        // Banner 0 passes the help page URL as the "url" extra.
        assertEquals("http://www.study-portal.example/html/app-capture-help.html?",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        bannerImage(1).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), topic.getComponent().getClassName());
        assertTrue(topic.getStringExtra("srcUrl").contains("topicID=65"));

        // the new-message label follows the host on every resume
        View label = activity.findViewById(R.id.ab_new_label);
        assertEquals(View.GONE, label.getVisibility());
        // The label is read after pause and resume on the same controller, which is when it is
        // expected to pick up the dot state.
        activity.setDotVisible(true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, label.getVisibility());

        // the guide shows on the first run only and hides on a tap
        View guide = activity.findViewById(R.id.guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // On a second MainActivity the guide is absent altogether: findViewById returns null
        // rather than a hidden view.
        assertNull(Robolectric.setupActivity(MainActivity.class).findViewById(R.id.guide));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // computeScroll stands for the draw passes that move the drawer on a device
        activity.findViewById(R.id.ab_title).performClick();
        // Each poll calls computeScroll to advance the drawer animation before asking whether the
        // drawer is open.
        TestSupport.waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.START); });
        activity.findViewById(R.id.ab_drawer_icon).performClick();
        TestSupport.waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(Gravity.START); });
    }

    private void clickLotteryBanner() throws Exception {
        // The third page's fragment view may not exist straight after switching, so the image is
        // polled for until it appears.
        pager.setCurrentItem(2);
        TestSupport.waitFor(() -> bannerImage(2) != null);
        bannerImage(2).performClick();
    }

    /**
     * Searches each child fragment of the home fragment for an image whose tag equals the
     * position, skipping fragments with no view; returns null when none matches yet.
     */
    private View bannerImage(int position) {
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.home);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            View image = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.image);
            // Comparing through Integer.equals handles a null or non-Integer tag without throwing.
            if (image != null && Integer.valueOf(position).equals(image.getTag())) {
                return image;
            }
        }
        return null;
    }

    private void signIn(int hasDrawn) {
        // commit writes the token synchronously, so it is in place before the next click or result
        // is handled.
        activity.getSharedPreferences("com.jalrevex.math", Context.MODE_PRIVATE).edit().putString("token", "tok+en/1").commit();
        ContentValues user = new ContentValues();
        user.put(HistoryContract.Users.USER_ID, "7");
        user.put(HistoryContract.Users.HAS_DRAWN, hasDrawn);
        activity.getContentResolver().insert(HistoryContract.USER_URI, user);
    }

    private void assertSignedLotteryPage(Intent intent) throws Exception {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The device id is read from ANDROID_ID in the same settings the activity sees.
        String query = "actId=4&deviceId=" + Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&channel=official";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("tok+en/1".getBytes("UTF-8"), "HmacSHA256"));
        // The HMAC is 32 bytes, which Java's padded Base64 encoder turns into 44 characters ending
        // in one "=".
        String key = Base64.getEncoder().encodeToString(mac.doFinal(query.getBytes("UTF-8")));
        // URLEncoder turns Base64's "+", "/" and "=" into %2B, %2F and %3D.
        assertEquals("https://www.study-portal.example/activity/rip/4?" + query + "&key=" + URLEncoder.encode(key, "utf-8"),
                intent.getStringExtra("url"));
    }

    @Test
    public void lotteryBranches() throws Exception {
        // signed out: the prompt's OK signs in through ProfileActivity, then opens the page
        clickLotteryBanner();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        // Signed out, the dialog's OK starts ProfileActivity for a result.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), signIn.getComponent().getClassName());
        // Clearing the queued starts makes the next intent read the one sent after the result
        // comes back.
        shadowOf(activity).clearNextStartedActivities();
        signIn(0);
        // A RESULT_OK from sign-in makes the home screen open the signed lottery page.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertSignedLotteryPage(page);

        // the page: back text, no share button, the signed url loaded
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        assertEquals(activity.getString(R.string.lottery_title),
                ((TextView) browser.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.header_right).getVisibility());
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) browser.findViewById(R.id.web)).getLastLoadedUrl());

        // signed in, not drawn: straight to the page
        clickLotteryBanner();
        // With has-drawn 0, no prompt appears and the signed page opens directly.
        assertSignedLotteryPage(shadowOf(activity).getNextStartedActivity());

        // signed in and drawn: only the toast
        signIn(1);
        clickLotteryBanner();
        // With has-drawn 1, no activity is started and only the toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.only_one_chance_lottery), ShadowToast.getTextOfLatestToast());
    }
}
