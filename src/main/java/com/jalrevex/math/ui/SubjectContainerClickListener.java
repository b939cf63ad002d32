package com.jalrevex.math.ui;

import android.view.View;

/**
 * Opens the subject popup under the subject bar and turns its arrow.
 */
public class SubjectContainerClickListener implements View.OnClickListener {
    private final FavoriteFragment fragment;

    public SubjectContainerClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSubjectPopup();
        fragment.subjectPopup.showAsDropDown(fragment.subjectContainer);
        FavoriteFragment.rotateArrow(fragment.subjectTriangle, false);
    }
}
