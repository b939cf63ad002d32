/*
 * Bound to one popup and the history row it was opened for.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.jalrevex.math.module.History;

/**
 * The popup's delete: removes that one search and reloads the list.
 */
class DeleteHistoryListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final History history;
    final PopupWindow popupWindow;

    DeleteHistoryListener(HistoryAdapter adapter, History history, PopupWindow popupWindow) {
        this.adapter = adapter;
        this.history = history;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The popup closes first. reloadHistory then rebuilds the list from the data loader, so
        // the deleted row disappears without the adapter's data being changed directly.
        popupWindow.dismiss();
        adapter.fragment.dataLoader.delete(history);
        adapter.fragment.reloadHistory();
    }
}
