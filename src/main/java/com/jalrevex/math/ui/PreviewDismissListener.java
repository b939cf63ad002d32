package com.jalrevex.math.ui;

import android.content.DialogInterface;

/** When the preview closes, the long-press popup that opened it goes too. */
class PreviewDismissListener implements DialogInterface.OnDismissListener {

    final HistoryPreviewListener listener;

    PreviewDismissListener(HistoryPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.popupWindow.dismiss();
    }
}
