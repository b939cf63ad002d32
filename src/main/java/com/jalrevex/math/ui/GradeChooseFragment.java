/*
 * Shows a grade picker of twelve views, highlights the one the user taps and, 500 ms later, hands
 * that view to a scheduled GradeChosenTask. onViewCreated puts the views into gradeViews in a
 * fixed order and highlights any whose label the host's stored grade ends with. onClick and
 * updateItemStyle then keep selectedIndex on the highlighted entry. The host activity must
 * implement GradeChooseCallback, which supplies the stored grade and receives onChooseFinished.
 * Pressing back with no grade stored shows a reminder dialog instead of leaving.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.education.j.senior.R;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogButtons;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.Lists;
import com.zyt.common.util.TextUtil;

import java.util.List;

public class GradeChooseFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * The flag is read back by isChangeFlag; when true, back with a grade stored leaves through
     * onActivityBackPressed instead of reporting completion to the callback.
     */
    public static GradeChooseFragment newInstance(boolean changeFlag) {
        GradeChooseFragment fragment = new GradeChooseFragment();
        Bundle args = new Bundle();
        args.putBoolean("args-change-flag", changeFlag);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Filled only in onViewCreated, so onClick and updateItemStyle rely on the view having been
     * created; selectedIndex is an index into this list.
     */
    private List gradeViews;
    /**
     * -1 means no item is highlighted.
     */
    private int selectedIndex = -1;
    
    /**
     * Stores the selected state as the view's Boolean tag, which onClick reads to ignore taps on
     * an already highlighted item. It also moves selectedIndex to this view's position, so
     * deselecting the old item points it back there for a moment.
     */
    private void updateItemStyle(View view, boolean selected, int bg, int fg) {
        view.setTag(selected);
        // Two-line items are LinearLayouts: child 0 takes the given colours, while child 1 keeps
        // the hint colour unless the item is selected.
        if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) view;
            CheckedTextView name = (CheckedTextView) ll.getChildAt(0);
            name.setTextColor(getResources().getColor(fg));
            name.setBackgroundColor(getResources().getColor(bg));
            name = (CheckedTextView) ll.getChildAt(1);
            name.setTextColor(getResources().getColor(selected ? fg : R.color.choose_grade_hint));
            name.setBackgroundColor(getResources().getColor(bg));
        } else {
            view.setBackgroundColor(getResources().getColor(bg));
            CheckedTextView name = (CheckedTextView) view;
            name.setTextColor(getResources().getColor(fg));
        }
        selectedIndex = gradeViews.indexOf(view);
    }
    
    public boolean isChangeFlag() {
        Bundle args = getArguments();
        return args.getBoolean("args-change-flag");
    }

    /**
     * Assigned in onAttach, so every method that uses it needs the fragment to be attached.
     */
    GradeChooseCallback callback;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof GradeChooseCallback)) {
            throw new IllegalArgumentException("The activity that contains GradeChooseFragment should implements GradeChooseFragment#Callback.");
        }
        callback = (GradeChooseCallback) activity;
    }

    @Override
    public void onClick(View v) {
        // A view with no tag yet, or a false tag, counts as unselected; tapping the item already
        // highlighted does nothing and schedules nothing.
        boolean selected = v.getTag() == null || !(Boolean) v.getTag();
        if (selected) {
            // The old item is cleared first because updateItemStyle rewrites selectedIndex; the
            // index set after it then points at the new item.
            if (selectedIndex != -1) {
                updateItemStyle((View) gradeViews.get(selectedIndex), false, android.R.color.white, android.R.color.black);
            }
            // change ui style of selection
            selectedIndex = gradeViews.indexOf(v);
            updateItemStyle(v, true, R.color.app_color, android.R.color.white);
            // handle the chosen grade after 500ms.
            scheduler.schedule(new GradeChosenTask(this, v), 500L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_grade, container, false);
    }
    
    @Override
    public boolean onFragmentBackPressed() {
        if (TextUtil.isEmpty(callback.getGrade())) {
            ConfirmDialog tips = new ConfirmDialog(getActivityContext(), DialogButtons.CANCEL_OK, getString(R.string.tips),
                    getString(R.string.please_choose_grade), new GradeTipsListener(this));
            tips.setCancelText(R.string.choose_next_time);
            tips.setOkText(R.string.sure);
            tips.show();
        } else {
            if (!isChangeFlag()) callback.onChooseFinished();
            else onActivityBackPressed();
        }
        // Returns true on every path, so back is always consumed here and the host never handles
        // it directly.
        return true;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeaderSearchView header = (HeaderSearchView) findView(R.id.grade_header);
        header.setSearchListener(new SearchHeaderListener(this));
        CheckedTextView senior1 = (CheckedTextView) findView(R.id.senior1),
                senior2 = (CheckedTextView) findView(R.id.senior2),
                senior3 = (CheckedTextView) findView(R.id.senior3);
        LinearLayout junior1 = (LinearLayout) findView(R.id.ll_junior_1),
                junior2 = (LinearLayout) findView(R.id.ll_junior_2),
                junior3 = (LinearLayout) findView(R.id.ll_junior_3);
        CheckedTextView primary1 = (CheckedTextView) findView(R.id.primary1),
                primary2 = (CheckedTextView) findView(R.id.primary2),
                primary3 = (CheckedTextView) findView(R.id.primary3),
                primary4 = (CheckedTextView) findView(R.id.primary4),
                primary5 = (CheckedTextView) findView(R.id.primary5),
                primary6 = (CheckedTextView) findView(R.id.primary6);
        senior1.setOnClickListener(this);
        senior2.setOnClickListener(this);
        senior3.setOnClickListener(this);
        junior1.setOnClickListener(this);
        junior2.setOnClickListener(this);
        junior3.setOnClickListener(this);
        primary1.setOnClickListener(this);
        primary2.setOnClickListener(this);
        primary3.setOnClickListener(this);
        primary4.setOnClickListener(this);
        primary5.setOnClickListener(this);
        primary6.setOnClickListener(this);
        // The insertion order fixes the index each view has for selectedIndex.
        gradeViews = Lists.newArrayList();
        gradeViews.add(senior1);
        gradeViews.add(senior2);
        gradeViews.add(senior3);
        gradeViews.add(junior1);
        gradeViews.add(junior2);
        gradeViews.add(junior3);
        gradeViews.add(primary1);
        gradeViews.add(primary2);
        gradeViews.add(primary3);
        gradeViews.add(primary4);
        gradeViews.add(primary5);
        gradeViews.add(primary6);
        String grade = callback.getGrade();
        // A view matches when the stored grade ends with its visible text or, for two-line items,
        // with its content description. Every matching view is highlighted, and selectedIndex ends
        // on the last one.
        if (!TextUtil.isEmpty(grade)) {
            for (int index = 0; index < gradeViews.size(); index++) {
                View v = (View) gradeViews.get(index);
                if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) v;
                    if (grade.endsWith(ll.getContentDescription().toString())) {
                        updateItemStyle(ll, true, R.color.app_color, android.R.color.white);
                    }
                } else {
                    CheckedTextView tv = (CheckedTextView) v;
                    if (grade.endsWith(tv.getText().toString())) {
                        updateItemStyle(tv, true, R.color.app_color, android.R.color.white);
                    }
                }
            }
        }
    }
}
