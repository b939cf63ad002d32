/*
 * Supplies the single-choice rows of the filter panel from paired string-array resources. setType
 * reads one type's key and label arrays, rebuilds the row list and notifies the list view.
 * indexOfKey maps a stored key back to its row so that row can be checked. The adapter holds the
 * rows of one type at a time.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.education.j.senior.R;
import com.zyt.common.util.Lists;

import java.util.List;

/**
 * The rows of the filter panel for one type: 0 grade, 1 subject, 2 words.
 */
class FilterAdapter extends BaseAdapter {

    /**
     * KEYS and LABELS are indexed by type, so entry i of each names the same filter; a type
     * outside 0 to 2 throws at the array access.
     */
    private static final int[] KEYS = {R.array.filter_grade_key, R.array.filter_subject_key, R.array.filter_word_key};
    private static final int[] LABELS = {R.array.filter_grades, R.array.filter_subjects, R.array.filter_words};

    private final List<FilterItem> items = Lists.newArrayList();
    private int type;

    public void setType(Context context, int type) {
        this.type = type;
        String[] keys = context.getResources().getStringArray(KEYS[type]);
        String[] labels = context.getResources().getStringArray(LABELS[type]);
        items.clear();
        // The keys drive the loop and each label is read at the same index, so the label array
        // must be at least as long as the key array.
        for (int i = 0; i < keys.length; i++) {
            items.add(new FilterItem(keys[i], labels[i]));
        }
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /** The row whose key equals tag, or -1. */
    public int indexOfKey(Object tag) {
        for (int i = 0; i < items.size(); i++) {
            // A null tag matches no row, because equals is called on the stored key.
            if (items.get(i).key.equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's single-choice row layout is a single TextView, which is why the view
            // can be cast directly below.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).label);
        return convertView;
    }
}
