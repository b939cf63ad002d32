/*
 * Turns the subject arrow back when the popup closes, so the arrow always matches the popup's
 * state.
 */
package com.jalrevex.math.ui;

import android.widget.PopupWindow;

/**
 * The subject popup closed: the arrow turns back.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final FavoriteFragment fragment;

    public PopupDismissListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        FavoriteFragment.rotateArrow(fragment.subjectTriangle, true);
    }
}
