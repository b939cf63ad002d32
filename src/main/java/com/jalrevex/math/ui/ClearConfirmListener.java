/*
 * Clears the feedback screen when the dialog's positive button is tapped. Other buttons do
 * nothing.
 */
package com.jalrevex.math.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Clears the feedback list: replies made before now and the default message stay hidden.
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {

    private final FeedbackActivity activity;

    ClearConfirmListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        // The stored time is the cut-off ConversationSyncCallback uses, so later syncs show only
        // replies created after this tap.
        activity.getPreferences().edit().putLong("Clearing_time", System.currentTimeMillis())
                .putBoolean("hasClearedFeedback", true).apply();
        activity.messageList.removeHeaderView(activity.defaultMessageView);
        // messages may still be null here, so it is cleared only when present.
        if (activity.messages != null) {
            activity.messages.clear();
        }
        activity.messageAdapter.notifyDataSetChanged();
        activity.messageList.setEmptyView(activity.emptyView);
        activity.clearButton.setVisibility(View.INVISIBLE);
    }
}
