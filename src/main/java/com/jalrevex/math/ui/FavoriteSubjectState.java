package com.jalrevex.math.ui;

/**
 * A subject page of the favourites; dirty when its stored entries changed while it was not shown.
 */
public class FavoriteSubjectState {
    final int subjectIndex;
    boolean dirty;

    FavoriteSubjectState(int subjectIndex, boolean dirty) {
        this.subjectIndex = subjectIndex;
        this.dirty = dirty;
    }
}
