package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * "Choose next time" on the "please choose a grade" tip: leaves the grade page without a
 * grade, ending the first-time flow, or going back in change mode. OK stays to choose.
 */
class GradeTipsListener implements DialogInterface.OnClickListener {

    private final GradeChooseFragment fragment;

    GradeTipsListener(GradeChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_NEGATIVE) return;
        if (!fragment.isChangeFlag())
            fragment.callback.onChooseFinished();
        else
            fragment.onActivityBackPressed();
    }
}
