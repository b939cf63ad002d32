package com.jalrevex.math.ui;

/**
 * Host of SchoolFragment. The area names come from LocationCallback.
 */
public interface SchoolCallback extends LocationCallback {

    String getSchoolName();

    /** The stored school type: one of the R.array.schools titles. */
    String getSchoolType();

    /** The area code the school lists are loaded for (the chosen district's code). */
    String getAreaCode();

    /** Keeps the chosen school and its type (the tab title). */
    void setSchool(String name, String type);

    /** Change mode: the school was chosen; save it and leave the school page. */
    void onSchoolChanged(boolean changed);

    /** Shows GradeChooseFragment (changeFlag as GradeChooseFragment.newInstance takes it). */
    void showGrade(boolean addToBackStack, boolean changeFlag);

    /** Shows LocationFragment. */
    void showLocation(boolean addToBackStack);
}
