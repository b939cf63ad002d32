/*
 * Holds one row's child views so that a recycled row needs no fresh lookups.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one composition_list_item row.
 */
class CompositionViewHolder {
    TextView title;
    TextView grade;
    TextView subject;
    TextView words;
    TextView tagFirst;
    TextView tagSecond;
    TextView content;
    View line;
}
