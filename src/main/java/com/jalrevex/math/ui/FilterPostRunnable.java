package com.jalrevex.math.ui;

import com.jalrevex.math.widget.IndicatorView;

/**
 * After a filter row is picked: collapses its indicator, and the panel's slide-out searches again.
 */
class FilterPostRunnable implements Runnable {
    final CompositionFragment fragment;
    final IndicatorView indicator;

    FilterPostRunnable(CompositionFragment fragment, IndicatorView indicator) {
        this.fragment = fragment;
        this.indicator = indicator;
    }

    @Override
    public void run() {
        fragment.toggleFilter(indicator, false);
    }
}
