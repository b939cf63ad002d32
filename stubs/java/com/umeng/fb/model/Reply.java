/*
 * Stand-in for the Umeng feedback SDK's reply: one message of the conversation.
 */
package com.umeng.fb.model;

public class Reply {

    public final String content;
    /** Milliseconds since the epoch. */
    public final long created_at;

    public Reply(String content, long createdAt) {
        this.content = content;
        this.created_at = createdAt;
    }
}
