/*
 * Static helpers for creating typed ArrayLists and for an emptiness check.
 */
package com.zyt.common.util;

import java.util.ArrayList;
import java.util.Collection;

public final class Lists {

    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> newArrayList(int capacity) {
        return new ArrayList<E>(capacity);
    }

    /**
     * A null collection counts as empty and returns true before isEmpty is ever called.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
