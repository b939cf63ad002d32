package com.jalrevex.math.ui;

import com.jalrevex.math.module.History;
import com.zyt.common.content.BaseAsyncTask;
import com.zyt.common.util.Lists;

import java.util.Calendar;
import java.util.List;

/**
 * Reads the stored searches off the main thread and groups them by day, three to a row, newest
 * first; then fills the fragment's list and shows it, or the empty view.
 */
class HistoryLoadTask extends BaseAsyncTask {

    final HistoryFragment fragment;

    HistoryLoadTask(HistoryFragment fragment) {
        this.fragment = fragment;
        if (fragment.dataLoader == null) {
            fragment.dataLoader = new HistoryDataSource(fragment.getActivityContext());
        }
    }

    @Override
    protected void onPreExecute() {
        if (fragment.historyItems.isEmpty()) {
            fragment.contentView.showLoading();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        List<HistoryRow> rows = Lists.newArrayList();
        Calendar c = Calendar.getInstance();
        HistoryRow row = null;
        int lastDay = -1;
        for (History history : fragment.dataLoader.query()) {
            c.setTimeInMillis(history.time);
            int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            if (row == null || day != lastDay || row.count == 3) {
                row = new HistoryRow();
                // only a day's first row shows the date
                if (day != lastDay) {
                    row.time = history.time;
                }
                lastDay = day;
                rows.add(row);
            }
            row.histories[row.count++] = history;
        }
        return rows;
    }

    @Override
    protected void onTaskResult(Object result) {
        List<HistoryRow> rows = (List<HistoryRow>) result;
        fragment.historyItems.clear();
        fragment.historyItems.addAll(rows);
        fragment.historyAdapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            fragment.contentView.showEmpty();
        } else {
            fragment.contentView.showContent();
        }
    }
}
