/*
 * Closes the preview dialog on a background tap.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.view.View;

/** A tap on the preview's background closes it. */
class PreviewCloseListener implements View.OnClickListener {

    final HistoryPreviewListener listener;
    final Dialog dialog;

    PreviewCloseListener(HistoryPreviewListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Through PreviewDismissListener, the dismiss also closes the long-press popup.
        dialog.dismiss();
    }
}
