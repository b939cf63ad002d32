/*
 * Handles the history screen's header buttons: the left one goes back through the activity, and
 * the right one asks for confirmation before clearing history, passing this listener to
 * ClearHistoryListener.
 */
package com.jalrevex.math.ui;

import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.widget.HeaderViewListener;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogButtons;

class HistoryHeaderListener extends HeaderViewListener {

    final HistoryFragment fragment;
    
    HistoryHeaderListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView btn, boolean leftOrRight) {
        // Uses the activity's onBackPressed, the same path the system back key takes.
        fragment.getActivity().onBackPressed();
    }

    @Override
    public void onRightViewClick(TextView btn, boolean leftOrRight) {
        ConfirmDialog askDel = new ConfirmDialog(fragment.getActivityContext(),
                DialogButtons.OK_CANCEL, fragment.getString(R.string.tips),
                fragment.getString(R.string.sure_clear_history),
                new ClearHistoryListener(this));
        askDel.setOkText(R.string.delete);
        askDel.setCancelText(R.string.remain);
        askDel.show();
    }

}
