/*
 * Runs when the filter list's slide-out animation ends. It hides the whole panel and, unless the
 * close was cancelled, searches again.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the filter panel once its list has slid out, then searches again unless cancelled.
 */
class FilterSlideOutListener implements Animation.AnimationListener {
    final CompositionFragment fragment;
    /**
     * True when the panel closed without a new pick, so no search follows.
     */
    final boolean cancelled;

    FilterSlideOutListener(CompositionFragment fragment, boolean cancelled) {
        this.fragment = fragment;
        this.cancelled = cancelled;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.filterView.setVisibility(View.GONE);
        if (!cancelled) {
            fragment.search(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
