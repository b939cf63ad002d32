/*
 * Hosts the HistoryFragment found by tag and has it reload whenever the activity receives a new
 * intent.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;

import com.education.j.senior.R;

public class HistoryActivity extends SwipableActivity {
    private HistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSwipeBack();
        setContentView(R.layout.activity_history);
        historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("HistoryFragment");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; the fragment is looked up again if
        // onCreate did not find it.
        setIntent(intent);
        if (historyFragment == null) {
            historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("HistoryFragment");
        }
        historyFragment.reloadHistory();
    }
}
