/*
 * Handles the send button of FeedbackActivity.
 */
package com.jalrevex.math.ui;

import android.view.View;

import com.zyt.common.util.TextUtil;

/**
 * Sends the typed feedback: adds it to the conversation and syncs.
 */
class CommitClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    CommitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.feedbackInput.getText().toString().trim();
        // Blank or whitespace-only input is ignored and left in the field.
        if (TextUtil.isBlank(text)) {
            return;
        }
        activity.conversation.addUserReply(text);
        activity.feedbackInput.setText("");
        // Append mode makes the sync callback scroll the list to the newest reply, which is this
        // one.
        activity.syncConversation(true);
    }
}
