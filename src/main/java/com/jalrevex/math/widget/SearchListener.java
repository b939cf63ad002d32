package com.jalrevex.math.widget;

import android.widget.EditText;
import android.widget.TextView;

/** Clicks on a HeaderSearchView's parts; the boolean tells whether the search field has focus. */
public interface SearchListener {

    void onLeftViewClick(TextView tv, boolean hasFocus);

    void onRightViewClick(TextView tv, boolean hasFocus);

    void onSearchViewClick(EditText et, boolean hasFocus);

    void onKeyboardSearchClick(boolean keyWordsLength);

    void doSearch(HeaderSearchView sv, String keyword);
}
