/*
 * Handler for a popup item that dismisses the popup, puts the picked subject's name in the subject
 * bar and selects that subject's page.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A subject picked in the popup: its page is shown, reloaded first if its entries changed.
 */
public class SubjectItemClickListener implements AdapterView.OnItemClickListener {
    private final FavoriteFragment fragment;

    public SubjectItemClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.subjectPopup.dismiss();
        fragment.subjectView.setText((String) fragment.subjectAdapter.getItem(position));
        FavoriteSubjectState state = fragment.subjectAdapter.getSubjectState(position);
        // For a dirty subject, the cached favourites are cleared, the page is marked unloaded and
        // the flag is reset, so selectSubject meets an unloaded page and the reset happens once
        // per change.
        if (state.dirty) {
            ((List<?>) fragment.favoritesBySubject.get(position)).clear();
            fragment.pageLoaded[position] = false;
            state.dirty = false;
        }
        fragment.selectSubject(position);
    }
}
