package com.jalrevex.math.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.education.j.senior.R;

/**
 * The search icon always stays on the left. The clear icon appears on the right only while the
 * field has text.
 */
class SearchTextWatcher implements TextWatcher {

    final InputActivity activity;
    
    SearchTextWatcher(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.searchQuery = s.toString();
        Drawable normal_search = activity.getResources().getDrawable(R.drawable.search_icon);
        // setCompoundDrawables draws nothing without bounds, so each icon is sized to its minimum
        // size.
        normal_search.setBounds(0, 0, normal_search.getMinimumWidth(), normal_search.getMinimumHeight());
        if ("".equals(s.toString())) {
            activity.inputView.setCompoundDrawables(normal_search, null, null, null);
        } else {
            Drawable normal_cleaninput = activity.getResources().getDrawable(R.drawable.normal_cleaninput);
            normal_cleaninput.setBounds(0, 0, normal_cleaninput.getMinimumWidth(), normal_cleaninput.getMinimumHeight());
            activity.inputView.setCompoundDrawables(normal_search, null, normal_cleaninput, null);
        }
    }

}
