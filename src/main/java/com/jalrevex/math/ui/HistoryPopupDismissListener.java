package com.jalrevex.math.ui;

import android.widget.PopupWindow;

/** The long-press popup is gone: taps open searches again. */
class HistoryPopupDismissListener implements PopupWindow.OnDismissListener {

    final HistoryAdapter adapter;

    HistoryPopupDismissListener(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        adapter.fragment.longPressed = false;
    }
}
