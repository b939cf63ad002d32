package com.zyt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's fragments. onFragmentResume/onFragmentPause follow the fragment's own resume
 * and pause, and hosts may call them by hand when they cover or uncover a fragment.
 */
public class BaseFragment extends Fragment {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Runs on the main thread. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** Runs work off the main thread. */
    protected final ExecutorService taskExecutor = EXECUTOR;
    /** Delayed runs on the main thread. */
    protected final TaskScheduler scheduler = new TaskScheduler();

    public Context getActivityContext() {
        return getActivity();
    }

    public SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences(BaseActivity.PREFERENCES, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /** @return true when the fragment consumed the back key. */
    public boolean onFragmentBackPressed() {
        return false;
    }

    /** Lets the host activity go back. */
    public boolean onActivityBackPressed() {
        return getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).onActivityBackPressed();
    }

    public void hideSoftKeyboard() {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
