package com.jalrevex.math.ui;

/**
 * A province, city or district from the server. Two items are equal when their codes are.
 */
public class LocationItem {

    public final int id;
    public final String code;
    public final String name;

    public LocationItem(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocationItem && code.equals(((LocationItem) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    /** The list rows show the name. */
    @Override
    public String toString() {
        return name;
    }
}
