/*
 * Abstract touch router for a TextView. Subclasses supply four handlers, and the router picks one
 * by testing the touch position against each drawable's strip just inside the padding.
 */
package com.jalrevex.math.ui.listener;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Routes touches on a TextView's compound drawables (left, right, top, bottom) to the matching
 * handler; a touch on none of them is left to the view.
 */
public abstract class TouchListener implements View.OnTouchListener {

    protected final TextView view;

    public TouchListener(TextView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The array is ordered left, top, right, bottom, but the checks run left, right, top,
        // bottom, so a touch in a corner goes to the side drawable.
        Drawable[] d = view.getCompoundDrawables();
        float x = event.getX();
        float y = event.getY();
        // With 10px of left padding and a 40px-wide drawable, any x up to 50 counts as a touch on
        // the left drawable.
        if (d[0] != null && x <= view.getPaddingLeft() + d[0].getBounds().width()) {
            return onLeftDrawableTouch(event);
        }
        if (d[2] != null && x >= view.getWidth() - view.getPaddingRight() - d[2].getBounds().width()) {
            return onRightDrawableTouch(event);
        }
        if (d[1] != null && y <= view.getPaddingTop() + d[1].getBounds().height()) {
            return onTopDrawableTouch(event);
        }
        if (d[3] != null && y >= view.getHeight() - view.getPaddingBottom() - d[3].getBounds().height()) {
            return onBottomDrawableTouch(event);
        }
        // Returning false leaves the touch unconsumed, so the view handles it as usual.
        return false;
    }

    public abstract boolean onLeftDrawableTouch(MotionEvent event);

    public abstract boolean onRightDrawableTouch(MotionEvent event);

    public abstract boolean onTopDrawableTouch(MotionEvent event);

    public abstract boolean onBottomDrawableTouch(MotionEvent event);
}
