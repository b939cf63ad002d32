/*
 * Handles touches on the compound drawables of the input activity's text view. The right icon
 * shows a clear icon while pressed and empties the text on release. The left icon runs a search
 * with the activity's current query. Top and bottom touches are not consumed here. Each handled
 * touch also sends an analytics event through MobclickAgent.
 */
package com.jalrevex.math.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.ui.listener.TouchListener;
import com.umeng.analytics.MobclickAgent;

class InputTouchListener extends TouchListener {
    final InputActivity activity;

    InputTouchListener(InputActivity activity, TextView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public boolean onRightDrawableTouch(MotionEvent event) {
        // The search icon is loaded on every event because each branch that changes the drawables
        // keeps it on the left. setBounds is needed because setCompoundDrawables draws each
        // drawable at its own bounds.
        Drawable searchIcon = activity.getResources().getDrawable(R.drawable.search_icon);
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(),
                searchIcon.getMinimumHeight());
        // On down, the clear icon is shown on the right. Up clears the text, and up and cancel
        // both leave only the search icon.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable clearIcon = activity.getResources().getDrawable(
                        R.drawable.push_cleaninput);
                clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(),
                        clearIcon.getMinimumHeight());
                activity.inputView.setCompoundDrawables(searchIcon, null, clearIcon,
                        null);
                // The analytics event is sent on the press, not on the release, so a press that
                // ends in a cancel is still counted.
                MobclickAgent.onEvent(activity, "common_click", "清空按钮");
                break;
            case MotionEvent.ACTION_UP:
                activity.inputView.getEditableText().clear();
                // falls through: after clearing, only the search icon is shown
            case MotionEvent.ACTION_CANCEL:
                activity.inputView.setCompoundDrawables(searchIcon, null, null, null);
                break;
        }
        // This returns true for every action, including ones the switch ignores such as moves, so
        // a touch on the right icon is always consumed.
        return true;
    }

    @Override
    public boolean onLeftDrawableTouch(MotionEvent event) {
        MobclickAgent.onEvent(activity, "input_click", "键盘页搜索按钮");

        // The query comes from the activity's searchQuery field, not from the text view's current
        // contents.
        activity.search(activity.searchQuery);
        return true;
    }

    @Override
    public boolean onTopDrawableTouch(MotionEvent event) {
        // Returning false leaves top and bottom drawable touches unconsumed by this listener.
        return false;
    }

    @Override
    public boolean onBottomDrawableTouch(MotionEvent event) {
        return false;
    }
}
