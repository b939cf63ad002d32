package com.jalrevex.math.ui;

import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.widget.HeaderViewListener;
import com.jalrevex.math.widget.TipsDialog;
import com.jalrevex.math.widget.TipsDialogStyle;

/**
 * Header of the history screen. Left acts as back, and right asks before clearing all history.
 */
class HistoryHeaderListener extends HeaderViewListener {

    final HistoryFragment fragment;
    
    HistoryHeaderListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView btn, boolean leftOrRight) {
        fragment.getActivity().onBackPressed();
    }

    @Override
    public void onRightViewClick(TextView btn, boolean leftOrRight) {
        TipsDialog askDel = new TipsDialog(fragment.getActivityContext(),
                TipsDialogStyle.OK_CANCEL, fragment.getString(R.string.tips),
                fragment.getString(R.string.sure_clear_history),
                new ClearHistoryListener(this));
        // In OK_CANCEL style, the first button deletes and the second keeps the history.
        askDel.setFirstButtonText(R.string.delete);
        askDel.setSecondButtonText(R.string.remain);
        askDel.show();
    }

}
