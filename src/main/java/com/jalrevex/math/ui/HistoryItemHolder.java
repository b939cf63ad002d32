package com.jalrevex.math.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one cell of a history row. */
class HistoryItemHolder {
    View itemView;
    ImageView contentImage;
    TextView contentText;
}
