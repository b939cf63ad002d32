/*
 * Keeps InputActivity's searchQuery in step with its input field and swaps the field's compound
 * drawables. The search icon always sits on the left, and a clear icon appears on the right only
 * while the text is non-empty. Only afterTextChanged does any work.
 */
package com.jalrevex.math.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.education.j.senior.R;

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
        // setCompoundDrawables uses the bounds already set on each drawable, so each icon first
        // gets bounds of its minimum size.
        Drawable searchIcon = activity.getResources().getDrawable(R.drawable.search_icon);
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
        // Empty text passes null for the right slot, which removes the clear icon.
        if ("".equals(s.toString())) {
            activity.inputView.setCompoundDrawables(searchIcon, null, null, null);
        } else {
            Drawable clearIcon = activity.getResources().getDrawable(R.drawable.normal_cleaninput);
            clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
            activity.inputView.setCompoundDrawables(searchIcon, null, clearIcon, null);
        }
    }

}
