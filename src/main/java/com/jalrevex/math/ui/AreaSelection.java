package com.jalrevex.math.ui;

/**
 * A school picked from a SchoolListFragment: its name and its server id.
 */
public class AreaSelection {

    public final String name;
    public final String code;

    public AreaSelection(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /** The list rows show the name. */
    @Override
    public String toString() {
        return name;
    }
}
