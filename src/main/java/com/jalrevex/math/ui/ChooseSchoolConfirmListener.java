package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * OK on the "please choose a school" tip: leaves the school page without a school, on to the
 * grade page in the first-time flow, back otherwise.
 */
class ChooseSchoolConfirmListener implements DialogInterface.OnClickListener {

    private final SchoolFragment fragment;

    ChooseSchoolConfirmListener(SchoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!fragment.isChangeFlag())
            fragment.callback.showGrade(true, false);
        else
            fragment.onActivityBackPressed();
    }
}
