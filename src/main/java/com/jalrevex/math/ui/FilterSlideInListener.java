package com.jalrevex.math.ui;

import android.view.animation.Animation;

/**
 * The filter list sliding in; the panel is already shown when it starts, so nothing is left to do.
 */
class FilterSlideInListener implements Animation.AnimationListener {
    final CompositionFragment fragment;

    FilterSlideInListener(CompositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
