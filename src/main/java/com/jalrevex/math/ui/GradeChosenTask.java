package com.jalrevex.math.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hands the tapped grade to the host: a junior row's grade is its content description, the
 * other rows' their text. Then the change is saved (change mode) or the first-time flow ends.
 */
class GradeChosenTask implements Runnable {

    private final GradeChooseFragment fragment;
    private final View view;

    GradeChosenTask(GradeChooseFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        String grade = view instanceof LinearLayout ? view.getContentDescription().toString()
                : ((TextView) view).getText().toString();
        fragment.callback.setGrade(grade);
        if (fragment.isChangeFlag())
            fragment.callback.onGradeChanged(true);
        else
            fragment.callback.onChooseFinished();
    }
}
