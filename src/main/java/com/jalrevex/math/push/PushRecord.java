/*
 * Holder of one push message, created by PushMessageReceiver when a message arrives and by
 * PushRecordStore.query for each row it reads back.
 */
package com.jalrevex.math.push;

/**
 * One received push message; time is "yyyy-MM-dd HH:mm:ss".
 */
public class PushRecord {

    private final String title;
    private final String content;
    private final String time;

    public PushRecord(String title, String content, String time) {
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
