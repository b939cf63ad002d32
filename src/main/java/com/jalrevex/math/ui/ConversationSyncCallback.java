package com.jalrevex.math.ui;

import android.net.Uri;
import android.view.View;

import com.jalrevex.math.content.HistoryContract;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * After a sync, shows the conversation's replies made since the last clear; with append the list
 * moves to the newest.
 */
class ConversationSyncCallback implements Conversation.SyncListener {

    private final FeedbackActivity activity;
    private final boolean append;

    ConversationSyncCallback(FeedbackActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        show();
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        show();
    }

    private void show() {
        long cleared = activity.getPreferences().getLong("Clearing_time", 0);
        List<Reply> shown = new ArrayList<Reply>();
        for (Reply reply : activity.conversation.getReplyList()) {
            if (reply.created_at > cleared) {
                shown.add(reply);
            }
        }
        activity.messages = shown;
        activity.messageAdapter.notifyDataSetChanged();
        if (!shown.isEmpty()) {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
        // The screen has read the replies: the drawer drops its feedback dot.
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(HistoryContract.CONTENT_URI, "feedback"), null);
        if (append) {
            activity.messageList.setSelection(activity.messageList.getCount() - 1);
        }
    }
}
