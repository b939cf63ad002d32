package com.jalrevex.math.ui;

import android.widget.TextView;

/**
 * Views of one push record row.
 */
class PushRecordViewHolder {
    TextView title;
    TextView content;
    TextView time;
}
