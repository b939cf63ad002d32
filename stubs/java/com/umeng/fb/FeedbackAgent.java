/*
 * Stand-in for the Umeng feedback SDK, which no public registry serves: the one default
 * conversation is kept on the device, in the app's SharedPreferences.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }
}
