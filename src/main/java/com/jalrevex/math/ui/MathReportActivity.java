package com.jalrevex.math.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.education.j.senior.R;
import com.jalrevex.math.push.PushRecordStore;

/**
 * The received push messages, newest first; opening the list marks them read, the button clears
 * them.
 */
public class MathReportActivity extends SwipableActivity implements View.OnClickListener {

    private PushRecordAdapter adapter;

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
        PushRecordStore.getInstance(this).markAllRead();
    }

    @Override
    public void onClick(View v) {
        adapter.clearRecords();
    }
}
