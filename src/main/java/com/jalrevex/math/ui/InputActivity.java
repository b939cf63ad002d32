package com.jalrevex.math.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Histories;

/**
 * The keyword page of the composition search. Started for result (by CompositionActivity) it
 * returns the keyword with the filter keys it was given; otherwise it opens CompositionActivity.
 */
public class InputActivity extends SwipableActivity implements TextView.OnEditorActionListener {

    /** Composition searches are recorded under this subject, which HistoryFragment reopens as one. */
    private static final int SUBJECT_COMPOSITION = 99;

    EditText inputView;
    /** The field's text, kept by SearchTextWatcher. */
    String searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        initSwipeBack();
        inputView = findView(R.id.input_edit);
        inputView.addTextChangedListener(new SearchTextWatcher(this));
        inputView.setOnTouchListener(new InputTouchListener(this, inputView));
        inputView.setOnEditorActionListener(this);
        inputView.setText(getIntent().getStringExtra("search_key"));
        inputView.setSelection(inputView.length());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        search(searchQuery);
        return true;
    }

    void search(String query) {
        // A tap on the search icon arrives as both down and up; the first one has finished the page.
        if (isFinishing()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Histories.TYPE, 1);
        values.put(Histories.TEXT, query);
        values.put(Histories.SEARCH_KEY, query);
        values.put(Histories.SUBJECT_ID, SUBJECT_COMPOSITION);
        values.put(Histories.TIME, System.currentTimeMillis());
        getContentResolver().insert(HistoryContract.HISTORY_URI, values);

        if (getCallingActivity() != null) {
            Intent given = getIntent();
            Intent data = new Intent();
            data.putExtra("search_key", query);
            data.putExtra("args-grade-key", given.getStringExtra("args-grade-key"));
            data.putExtra("args-subject-key", given.getStringExtra("args-subject-key"));
            data.putExtra("args-words-key", given.getStringExtra("args-words-key"));
            setResult(RESULT_OK, data);
        } else {
            Intent intent = new Intent(this, CompositionActivity.class);
            intent.putExtra("search_key", query);
            startActivity(intent);
        }
        finish();
    }
}
