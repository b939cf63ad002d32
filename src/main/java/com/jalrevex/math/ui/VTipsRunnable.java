package com.jalrevex.math.ui;

import android.view.View;

import com.zyt.common.NamedRunnable;

/** Shows the tilt tips and hides the capture tips, the focus box and the toolbar. */
class VTipsRunnable extends NamedRunnable {

    final CaptureFragment fragment;

    /** owner is the fragment that made it (the decompiled outer instance); fragment gets the views. */
    VTipsRunnable(CaptureFragment owner, String name, CaptureFragment fragment) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    protected void execute() {
        fragment.vTipsView.setVisibility(View.VISIBLE);
        fragment.tipsView.setVisibility(View.GONE);
        fragment.focusBox.setVisibility(View.GONE);
        fragment.toolbar.setVisibility(View.GONE);
    }
}
