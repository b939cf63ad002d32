package com.jalrevex.math.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.education.j.senior.R;

/**
 * Wraps its one XML child, the content, and shows it or a loading, empty or error view. A click
 * on the error view goes to the content listener, to retry.
 */
public class ContentView extends FrameLayout {

    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyView = new TextView(context);
        emptyView.setId(android.R.id.empty);
        emptyView.setText(R.string.content_empty);
        errorView = new TextView(context);
        errorView.setId(R.id.error);
        errorView.setText(R.string.content_error);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(loadingView, lp);
        addView(emptyView, lp);
        addView(errorView, lp);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        // the XML child is inflated after the three views added here
        show(getChildAt(3));
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void setContentListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }
}
