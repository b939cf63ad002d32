package com.jalrevex.math.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A filter title over the composition results; expanded while its filter panel is open.
 */
public class IndicatorView extends CheckedTextView {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks the view activated while expanded, for state drawables and colours. */
    public void setExpanded(boolean expanded) {
        setActivated(expanded);
    }
}
