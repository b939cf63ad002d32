package com.jalrevex.math.ui;

import android.view.View;

/**
 * A tap on the error view retries the search.
 */
class ContentListener implements View.OnClickListener {
    final CompositionFragment fragment;

    ContentListener(CompositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.search(false);
    }
}
