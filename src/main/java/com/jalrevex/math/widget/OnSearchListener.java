package com.jalrevex.math.widget;

/** Hears the search field's text as it changes. */
public interface OnSearchListener {

    void filterSchools(String text);
}
