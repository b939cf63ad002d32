/*
 * Shows the default conversation from the feedback agent library in a list, headed by a canned
 * welcome message, and lets the user send feedback and clear all messages after confirming.
 * Preferences record when the welcome message first appeared and whether feedback was cleared, and
 * opening the screen marks feedback as seen; the conversation syncs once on create.
 */
package com.jalrevex.math.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogButtons;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackActivity extends SwipableActivity implements View.OnClickListener {
    // 用户反馈agent
    FeedbackAgent feedbackAgent;
    // 默认会话
    Conversation conversation;
    EditText feedbackInput;
    ListView messageList;
    // ListView适配器
    FeedbackMessageAdapter messageAdapter;
    List messages;
    View defaultMessageView;
    private View commitButton;
    View emptyView;
    ImageButton clearButton;
    private ConfirmDialog confirmDialog = null;

    /**
     * The first display stores the current time as "MM-dd HH:mm"; that text has no year, so the
     * parsed time falls in 1970, which does no harm because only month and day are compared below.
     * A parse failure leaves time at 0.
     */
    private void fillDefaultMessage() {
        defaultMessageView = View.inflate(this, R.layout.feedback_from_item, null);
        TextView messageContent = (TextView) defaultMessageView.findViewById(R.id.tv_message_content);
        TextView messageTime = (TextView) defaultMessageView.findViewById(R.id.tv_message_time);
        messageContent.setText(R.string.feedback_default_msg);
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        if (!getPreferences().contains("feedback_default_time")) {
            getPreferences().edit().putString("feedback_default_time", f.format(new Date())).apply();
        }
        long time = 0L;
        try {
            Date last = f.parse(getPreferences().getString("feedback_default_time", ""));
            time = last.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the stored month and day differ from today's, the label shows month and day;
        // otherwise it shows hour and minute.
        f = new SimpleDateFormat("MMdd", Locale.CHINA);
        if (Integer.parseInt(f.format(time)) != Integer.parseInt(f.format(System.currentTimeMillis()))) {
            f = new SimpleDateFormat("M月d日", Locale.CHINA);
        } else {
            f = new SimpleDateFormat("HH:mm", Locale.CHINA);
        }
        messageTime.setText(f.format(time));
    }

    void syncConversation(boolean append) {
        // onCreate passes false for append.
        ConversationSyncCallback callback = new ConversationSyncCallback(this, append);
        conversation.sync(callback);
    }

    // 点击事件监听：清空
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear: {
                // Clearing is offered only while the adapter holds messages or the welcome header
                // is still shown.
                if (messageAdapter != null && !messageAdapter.isEmpty()
                    || messageList != null && messageList.getHeaderViewsCount() > 0) {
                    // The dialog is built once and reused on later taps.
                    if (confirmDialog == null) {
                        confirmDialog = new ConfirmDialog(this, DialogButtons.OK_CANCEL, "提示", "确认要删除所有消息？",
                            new ClearConfirmListener(this));
                    }
                    confirmDialog.setOkText(R.string.delete);
                    confirmDialog.setCancelText(R.string.remain);
                    confirmDialog.show();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initSwipeBack();
        initHeader();
        feedbackAgent = new FeedbackAgent(this);
        // 获取默认会话
        conversation = feedbackAgent.getDefaultConversation();
        commitButton = findViewById(R.id.btn_commit);
        emptyView = findViewById(R.id.iv_empty);
        messageList = (ListView) findViewById(R.id.msg_list);
        clearButton = (ImageButton) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        fillDefaultMessage();
        SharedPreferences preferences = getPreferences();
        long clearingTime = preferences.getLong("Clearing_time", 0);
        // The empty view is attached only after a clearing time has been recorded, so a user who
        // never cleared sees the welcome header instead.
        if (clearingTime > 0) {
            messageList.setEmptyView(emptyView);
        }
        // The header is added before setAdapter, as older ListView versions require, then removed
        // if the user has cleared feedback.
        messageList.addHeaderView(defaultMessageView);
        if (preferences.getBoolean("hasClearedFeedback", false)) {
            messageList.removeHeaderView(defaultMessageView);
        }
        messageAdapter = new FeedbackMessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        feedbackInput = (EditText) findViewById(R.id.feedback);
        commitButton.setOnClickListener(new CommitClickListener(this));
        // Opening the screen marks feedback as no longer new.
        getPreferences().edit().putBoolean("feedback_new", false).apply();
        syncConversation(false);
    }

    @Override
    protected void onResume() {
        // The clear button is made invisible, keeping its space, when there is neither a header
        // nor a message to clear.
        if (messageList.getHeaderViewsCount() == 0 && messageAdapter.getCount() == 0) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

}
