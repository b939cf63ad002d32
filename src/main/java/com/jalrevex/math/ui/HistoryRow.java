package com.jalrevex.math.ui;

import com.jalrevex.math.module.History;

/**
 * One list row: up to three searches of one day. Only a day's first row has its time set, so
 * the later rows leave the date out.
 */
class HistoryRow {
    long time;
    int count;
    final History[] histories = new History[3];
}
