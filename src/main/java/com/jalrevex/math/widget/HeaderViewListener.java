/*
 * Gives every SearchListener callback an empty body, so a subclass overrides only the clicks or
 * search it handles and the others do nothing.
 */
package com.jalrevex.math.widget;

import android.widget.EditText;
import android.widget.TextView;

/** A SearchListener that ignores every click; subclasses override the ones they use. */
public abstract class HeaderViewListener implements SearchListener {

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
    }

    @Override
    public void onRightViewClick(TextView tv, boolean hasFocus) {
    }

    @Override
    public void onSearchViewClick(EditText et, boolean hasFocus) {
    }

    @Override
    public void onKeyboardSearchClick(boolean keyWordsLength) {
    }

    /**
     * Searching does nothing here too, so a subclass that wants searches run must override this.
     */
    @Override
    public void doSearch(HeaderSearchView sv, String keyword) {
    }
}
