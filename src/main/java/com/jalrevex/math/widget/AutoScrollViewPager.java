/*
 * ViewPager whose self-reposting Runnable moves forward one page per interval; startAutoScroll
 * starts the loop and detaching from the window stops it.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that moves to the next page, wrapping round, every interval. */
public class AutoScrollViewPager extends ViewPager {

    private long interval;
    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, page 2 goes to
                // page 0.
                setCurrentItem((getCurrentItem() + 1) % count);
            }
            // It reposts even with 0 or 1 pages, so the loop runs until it is removed; a new value
            // from setInterval takes effect at this point.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(long delayMillis) {
        interval = delayMillis;
        // Removing any pending run first keeps repeated calls from starting a second loop.
        removeCallbacks(scroller);
        postDelayed(scroller, delayMillis);
    }

    public void setInterval(long intervalMillis) {
        interval = intervalMillis;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
