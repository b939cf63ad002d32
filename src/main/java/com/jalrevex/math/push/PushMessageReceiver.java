package com.jalrevex.math.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives a message the push service sends (title and content extras), stores it with its
 * receive time and passes it, with that time, to an open messages screen as a local broadcast.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.jalrevex.math.push.ACTION_MESSAGE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TIME = "time";

    @Override
    public void onReceive(Context context, Intent intent) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        PushRecordStore.getInstance(context).add(new PushRecord(intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_CONTENT), time));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MESSAGE)
                .putExtras(intent).putExtra(EXTRA_TIME, time));
    }
}
