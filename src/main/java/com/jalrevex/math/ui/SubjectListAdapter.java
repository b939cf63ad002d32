/*
 * Adapter over a fixed array of subject names, with one FavoriteSubjectState per name at the same
 * index, so a list position, a subject index and a state slot are the same number.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The subjects of the favourite popup, in FavoriteFragment's SUBJECT_*_INDEX order.
 */
public class SubjectListAdapter extends BaseAdapter {
    static final String[] SUBJECTS = {"全部", "数学", "物理", "化学", "生物", "地理", "作文", "英语", "历史",
            "政治", "语文"};

    /**
     * Every state is built once in the constructor with its own index and false. The array is
     * final, so the dirty flags live as long as the adapter.
     */
    private final FavoriteSubjectState[] states = new FavoriteSubjectState[SUBJECTS.length];

    public SubjectListAdapter() {
        for (int i = 0; i < states.length; i++) {
            states[i] = new FavoriteSubjectState(i, false);
        }
    }

    /** The index of the subject named name, or SUBJECT_ALL_INDEX for an unknown name. */
    public int getSubjectIndex(String name) {
        // The loop starts at 1, so the name at index 0 is never matched; like any unknown or null
        // name, it falls through to SUBJECT_ALL_INDEX.
        for (int i = 1; i < SUBJECTS.length; i++) {
            if (SUBJECTS[i].equals(name)) {
                return i;
            }
        }
        return FavoriteFragment.SUBJECT_ALL_INDEX;
    }

    public FavoriteSubjectState getSubjectState(int index) {
        return states[index];
    }

    @Override
    public int getCount() {
        return SUBJECTS.length;
    }

    @Override
    public Object getItem(int position) {
        return SUBJECTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(parent.getContext());
            // Padding is 12dp, doubled at the sides: at density 2 that gives 24px top and bottom
            // and 48px left and right. A recycled view keeps its padding and only gets new text.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
        }
        view.setText(SUBJECTS[position]);
        return view;
    }
}
