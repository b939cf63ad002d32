package com.zyt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's activities: the shared preferences, typed view lookup and the default back
 * handling that hosts call when their shown fragment does not consume the back key.
 */
public class BaseActivity extends FragmentActivity {

    public static final String PREFERENCES = "com.jalrevex.math";

    public Context getActivityContext() {
        return this;
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Leaves the screen, or pops the fragment back stack; true as the key is handled. */
    public boolean onActivityBackPressed() {
        super.onBackPressed();
        return true;
    }
}
