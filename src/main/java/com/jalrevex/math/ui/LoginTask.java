package com.jalrevex.math.ui;

import android.content.Context;

import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Users;
import com.jalrevex.math.module.User;
import com.zyt.common.BaseActivity;
import com.zyt.common.content.BaseAsyncTask;
import com.zyt.common.util.TextUtil;

/**
 * Stores the signed-in user (the one user row) and its token, then goes on: back to the profile
 * after a change of number, else the first-time flow school -> grade.
 */
class LoginTask extends BaseAsyncTask {

    final LoginFragment fragment;
    private final Context context;
    private final boolean changeMode;

    LoginTask(LoginFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivityContext().getApplicationContext();
        changeMode = fragment.isChangeMode();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        User user = (User) params[0];
        String token = user.getToken();
        User current = changeMode ? User.query(context) : null;
        if (current != null) {
            // A new number for the same user: the rest of the profile stays.
            current.set(Users.PHONE, user.getPhone());
            user = current;
        }
        context.getContentResolver().insert(HistoryContract.USER_URI, user.toContentValues());
        if (token != null) {
            context.getSharedPreferences(BaseActivity.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString("token", token).commit();
        }
        return user;
    }

    @Override
    protected void onTaskResult(Object result) {
        User user = (User) result;
        fragment.hideSoftKeyboard();
        fragment.callback.onLoggedIn(user);
        if (changeMode) {
            fragment.onActivityBackPressed();
        } else if (TextUtil.isEmpty(user.getSchoolName())) {
            fragment.callback.showSchool(false, false);
        } else if (TextUtil.isEmpty(user.getGrade())) {
            fragment.callback.showGrade(false, false);
        } else {
            fragment.callback.onChooseFinished();
        }
    }
}
