/*
 * Runs when a favourite is added and decides for each page whether to show the entry now or mark
 * the page stale. The fragment's htmlData field carries the one entry's markup to the page script.
 */
package com.jalrevex.math.ui;

import com.jalrevex.math.module.FavoriteEntry;
import com.zyt.common.NamedRunnable;

import java.util.Collections;

/**
 * Puts an added favourite at the top of the shown page; the other pages holding it reload when
 * next shown.
 */
public class AddFavoriteRunnable extends NamedRunnable {
    private final FavoriteFragment fragment;
    private final FavoriteEntry entry;

    public AddFavoriteRunnable(FavoriteFragment outer, String name, FavoriteFragment fragment, FavoriteEntry entry) {
        super(name);
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    protected void execute() {
        int subjectIndex = fragment.subjectAdapter.getSubjectIndex(entry.subjectName);
        // A favourite lives on the all-subjects page and on its own subject's page, so subject 3
        // gives {ALL, 3}. An entry whose subject maps to the all index touches only that one page.
        int[] pages = subjectIndex == FavoriteFragment.SUBJECT_ALL_INDEX
                ? new int[]{subjectIndex} : new int[]{FavoriteFragment.SUBJECT_ALL_INDEX, subjectIndex};
        for (int index : pages) {
            if (index == fragment.currentSubject && fragment.pageLoaded[index]) {
                fragment.htmlData = fragment.buildHtml(Collections.singletonList(entry));
                fragment.webViews[index].loadUrl("javascript:prependFavorites()");
            } else {
                fragment.subjectAdapter.getSubjectState(index).dirty = true;
            }
        }
    }
}
