package com.jalrevex.math.ui;

import android.view.View;
import android.widget.TextView;

/** The views of one history row. */
class HistoryRowHolder {
    View timeline;
    TextView dayText;
    TextView monthText;
    final HistoryItemHolder[] items = new HistoryItemHolder[3];
}
