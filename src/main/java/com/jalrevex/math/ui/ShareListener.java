/*
 * Shows a short toast when a share from BrowserActivity finishes: code 200 shows the success text
 * and any other code shows the cancel text.
 */
package com.jalrevex.math.ui;

import android.widget.Toast;

import com.education.j.senior.R;
import com.jalrevex.math.widget.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class ShareListener implements SnsPostListener {

	final BrowserActivity activity;
	
	ShareListener(BrowserActivity act) {
		activity = act;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		if (eCode == 200) {
			ToastUtil.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
		} else {
			// Extra text is set only for code -101 and appended to the cancel text; other failure
			// codes add nothing.
			String eMsg = "";
			if (eCode == -101) {
				eMsg = activity.getResources().getString(R.string.share_no_permission);
			}
			ToastUtil.makeText(activity, activity.getResources().getString(R.string.share_cancel) + eMsg, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
