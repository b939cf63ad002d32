/*
 * Lists the push messages through PushRecordAdapter and marks every stored record read when the
 * screen opens. While the screen is open, a local broadcast with ACTION_MESSAGE adds the new
 * record to the adapter. The clear button empties the list. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it is live only for the screen's lifetime.
 */
package com.jalrevex.math.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.education.j.senior.R;
import com.jalrevex.math.push.PushMessageReceiver;
import com.jalrevex.math.push.PushRecord;
import com.jalrevex.math.push.PushRecordStore;

/**
 * The received push messages, newest first; opening the list marks them read, the button clears
 * them.
 */
public class MathReportActivity extends SwipableActivity implements View.OnClickListener {

    private PushRecordAdapter adapter;
    // A message that arrives while the list is open goes to its top.
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The title, content and time come as string extras; a missing extra arrives as null.
            adapter.addRecord(new PushRecord(intent.getStringExtra(PushMessageReceiver.EXTRA_TITLE),
                    intent.getStringExtra(PushMessageReceiver.EXTRA_CONTENT), intent.getStringExtra(PushMessageReceiver.EXTRA_TIME)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_report);
        initSwipeBack();
        initHeader();
        adapter = new PushRecordAdapter(this);
        ListView list = findView(R.id.list);
        list.setAdapter(adapter);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        // After this, PushRecordStore.hasUnread is what RefreshTask reads to decide whether the
        // drawer checks its messages row.
        PushRecordStore.getInstance(this).markAllRead();
        // Registered only after the adapter exists, because onReceive writes to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter(PushMessageReceiver.ACTION_MESSAGE));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // btn_clear is the only view given this listener, so any click clears the records.
        adapter.clearRecords();
    }
}
