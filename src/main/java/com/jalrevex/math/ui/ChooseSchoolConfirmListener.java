package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * "Choose next time" on the "please choose a school" tip: leaves the school page without a
 * school, on to the grade page in the first-time flow, back otherwise. OK stays to choose.
 */
class ChooseSchoolConfirmListener implements DialogInterface.OnClickListener {

    private final SchoolFragment fragment;

    ChooseSchoolConfirmListener(SchoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_NEGATIVE) return;
        if (!fragment.isChangeFlag())
            fragment.callback.showGrade(true, false);
        else
            fragment.onActivityBackPressed();
    }
}
