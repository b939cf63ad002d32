package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * OK on the clear dialog: deletes every search and reloads the (now empty) list.
 */
class ClearHistoryListener implements DialogInterface.OnClickListener {

    final HistoryHeaderListener listener;

    ClearHistoryListener(HistoryHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        listener.fragment.dataLoader.clear();
        listener.fragment.reloadHistory();
    }
}
