package com.jalrevex.math.ui;

import android.widget.PopupWindow;

/** The long-press popup is gone: taps open searches again. */
class PopupDismissListener2 implements PopupWindow.OnDismissListener {

    final HistoryAdapter adapter;

    PopupDismissListener2(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        adapter.fragment.isRefreshing = false;
    }
}
