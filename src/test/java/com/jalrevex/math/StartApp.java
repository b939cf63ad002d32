/*
 * Starts the main activity under Robolectric. It uses the API base from the jalrevex.api.base
 * property if that is set, and otherwise starts the stub server. It then runs the main looper for
 * about three seconds and prints the screen's visible texts as an indented tree, with each banner
 * pager printed as its adapter's item count.
 */
package com.jalrevex.math;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevex.math.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: builds the launcher, lets it settle, prints its screen's texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("jalrevex.api.base") == null) {
            TestSupport.server();
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waiting on an always-true condition advances the looper by 20 ms and returns at once.
        // The loop repeats this for three seconds of real time so that network answers can arrive
        // and be handled.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            TestSupport.waitFor(() -> true);
            Thread.sleep(50);
        }
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof android.support.v4.view.ViewPager) {
            // The pager is expected to have its adapter set by this time.
            System.out.println(indent + "[banners: " + ((android.support.v4.view.ViewPager) view).getAdapter().getCount() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
