/*
 * Share callback for DrawerFragment that ignores the start and, once the share ends, shows the
 * success toast for result code 200 and the cancel toast for any other code, whatever the
 * platform.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.widget.Toast;

import com.education.j.senior.R;
import com.jalrevex.math.widget.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Shows how the drawer's app share ended.
 */
class ShareResultListener implements SnsPostListener {

    private final DrawerFragment fragment;

    ShareResultListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        // The activity is fetched when the share ends, not when the listener is built, so it is
        // the fragment's host at that moment.
        Activity activity = fragment.getActivity();
        ToastUtil.makeText(activity, eCode == 200 ? R.string.share_success : R.string.share_cancel,
                Toast.LENGTH_SHORT).show();
    }
}
