/*
 * On touch down over the preview, draws the focus box at the touch point and asks CaptureFragment
 * to autofocus, unless tilt is detected outside manual mode; it never consumes the event.
 */
package com.jalrevex.math.ui;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

	final CaptureFragment fragment;
	
	FocusTouchListener(CaptureFragment frag) {
		fragment = frag;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Device is tilted too far.
			if (fragment.shaking && !fragment.manualMode)
				return false;
			fragment.focusBox.startFocus((int) event.getX(), (int) event.getY());
			fragment.focusOnTouch();
		}
		return false;
	}
}
