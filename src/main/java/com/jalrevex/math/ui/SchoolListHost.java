package com.jalrevex.math.ui;

/**
 * Parent of the SchoolListFragment tabs (SchoolFragment).
 */
public interface SchoolListHost {

    /** A school of tab (type) was picked. */
    void onAreaSelected(int type, AreaSelection selection);

    /** Shows the tab of the list; false when it is shown already. */
    boolean onTabChosen(SchoolListFragment fragment, int type);

    /** The stored school (name only), or null. */
    AreaSelection getCurrentSelection();

    /** The tab of the stored school's type. */
    int getSchoolIndex();

    /** The area whose schools the lists show. */
    String getAreaCode();
}
