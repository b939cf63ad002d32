/*
 * Stand-in for the Umeng social SDK's listeners, which no public registry serves.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    /** Told when a share starts and how it ended: 200 is success. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
