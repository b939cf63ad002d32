package com.jalrevex.math.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the filter panel outside its list hides the filter.
 */
class FilterTouchListener implements View.OnTouchListener {
    final CompositionFragment fragment;

    FilterTouchListener(CompositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hideFilter();
        }
        return true;
    }
}
