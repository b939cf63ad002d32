/*
 * Header bar built in code as a row of four children: the back text, the title, the search field
 * and the right text. The constructor reads four XML attributes and makes the title or the field
 * visible, never both. Clicks on the back text, the field and the right text go to the
 * SearchListener along with whether the field has focus, and keyboard actions go there with the
 * keyword. Every text change goes separately to the OnSearchListener's filterSchools, and events
 * for a listener that is not set are dropped.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.education.j.senior.R;

/**
 * A screen header: back on the left, then a title or a search field, and an optional right
 * button. XML sets headerTitle, rightText, searchHint (shows the field) and searchEditable (false
 * makes the field a button that fires onSearchViewClick).
 */
public class HeaderSearchView extends LinearLayout implements View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher {

    private final TextView leftView;
    private final TextView titleView;
    private final EditText searchEdit;
    private final TextView rightView;
    private SearchListener searchListener;
    private OnSearchListener onSearchListener;

    public HeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.app_color));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderSearchView);
        String title = a.getString(R.styleable.HeaderSearchView_headerTitle);
        String rightText = a.getString(R.styleable.HeaderSearchView_rightText);
        String hint = a.getString(R.styleable.HeaderSearchView_searchHint);
        // searchEditable defaults to true, so the field stays editable unless the XML sets it to
        // false.
        boolean editable = a.getBoolean(R.styleable.HeaderSearchView_searchEditable, true);
        // recycle comes after the last read, because the values are already kept in locals.
        a.recycle();

        leftView = addText(R.id.header_left, getResources().getString(R.string.header_back), 0);
        titleView = addText(R.id.header_title, title, 1);
        // The title and the search field both have weight 1 and only one is visible, so whichever
        // shows fills the width between the back and right texts.
        titleView.setGravity(Gravity.CENTER);
        searchEdit = new EditText(context);
        searchEdit.setId(R.id.header_search);
        searchEdit.setSingleLine();
        searchEdit.setHint(hint);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setBackgroundColor(getResources().getColor(R.color.white));
        searchEdit.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
        if (!editable) {
            // A non-focusable field gets no focus on a tap, so the tap reaches onClick and becomes
            // onSearchViewClick, making the field act as a button.
            searchEdit.setFocusable(false);
        }
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = addText(R.id.header_right, rightText, 0);
        // Search mode depends only on whether a searchHint was given.
        boolean search = hint != null;
        titleView.setVisibility(search ? GONE : VISIBLE);
        searchEdit.setVisibility(search ? VISIBLE : GONE);
        // The right text shows only when rightText was given; setRightViewVisible can change that
        // later.
        rightView.setVisibility(rightText != null ? VISIBLE : GONE);
    }

    private TextView addText(int id, String text, float weight) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        tv.setOnClickListener(this);
        // A weight above 0 gets width 0, so the weight alone sets the width; a weight of 0 wraps
        // the text.
        addView(tv, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * setText fires afterTextChanged, so setting a keyword also runs filterSchools.
     */
    public void setSearchKeyword(String keyword) {
        searchEdit.setText(keyword);
    }

    public String getSearchKeyword() {
        return searchEdit.getText().toString();
    }

    public void setRightViewVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showSoftInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // The field is focused first because the input method shows only for a focused view;
            // hiding needs only the window token.
            searchEdit.requestFocus();
            imm.showSoftInput(searchEdit, 0);
        } else {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setListener(OnSearchListener listener) {
        onSearchListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a SearchListener, clicks do nothing, including a click on back.
        if (searchListener == null) {
            return;
        }
        // Focus is read before the dispatch, so it reflects the state at the moment of the click.
        boolean hasFocus = searchEdit.hasFocus();
        if (v == leftView) {
            searchListener.onLeftViewClick(leftView, hasFocus);
        } else if (v == rightView) {
            searchListener.onRightViewClick(rightView, hasFocus);
        } else if (v == searchEdit) {
            searchListener.onSearchViewClick(searchEdit, hasFocus);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (searchListener == null) {
            return false;
        }
        // Every editor action runs this, not only the search action. The listener is told whether
        // the keyword is non-empty, doSearch then gets the keyword even when it is empty, and
        // returning true consumes the action.
        String keyword = getSearchKeyword();
        searchListener.onKeyboardSearchClick(keyword.length() > 0);
        searchListener.doSearch(this, keyword);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change, typed or set, passes the whole text to filterSchools, whether or not a
        // SearchListener is set.
        if (onSearchListener != null) {
            onSearchListener.filterSchools(s.toString());
        }
    }
}
