package com.jalrevex.math.ui;

import android.content.Context;

import com.jalrevex.math.module.User;
import com.jalrevex.math.push.PushRecordStore;
import com.zyt.common.BaseActivity;
import com.zyt.common.content.BaseAsyncTask;

/**
 * Loads the signed-in user and the menu's checked flags off the main thread, then hands them to
 * the drawer: messages are checked while a push record is unread, feedback while a reply is new.
 */
class RefreshTask extends BaseAsyncTask {

    private final DrawerFragment fragment;
    private final Context context;
    private User user;
    private boolean mathReport;
    private boolean feedback;

    RefreshTask(DrawerFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        user = User.query(context);
        mathReport = PushRecordStore.getInstance(context).hasUnread();
        feedback = context.getSharedPreferences(BaseActivity.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("feedback_new", false);
        return null;
    }

    @Override
    protected void onTaskResult(Object result) {
        fragment.user = user;
        fragment.refreshTask = null;
        fragment.menuAdapter.notifyDataSetChanged();
        fragment.setMathReportChecked(mathReport);
        fragment.setFeedbackChecked(feedback);
        // Nothing in the app marks the settings as new.
        fragment.setSettingsChecked(false);
    }
}
