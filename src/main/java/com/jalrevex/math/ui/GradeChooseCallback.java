package com.jalrevex.math.ui;

/**
 * Host of GradeChooseFragment.
 */
public interface GradeChooseCallback {

    /** The stored grade, e.g. "高一"; empty when none. */
    String getGrade();

    /** Keeps the chosen grade. */
    void setGrade(String grade);

    /** Change mode: the grade was chosen; save it and leave the grade page. */
    void onGradeChanged(boolean changed);

    /** First-time flow (school -> grade) is over, with or without a grade. */
    void onChooseFinished();
}
