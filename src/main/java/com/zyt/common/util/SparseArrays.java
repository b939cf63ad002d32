/*
 * Creates an empty SparseArray, with its element type inferred from the caller.
 */
package com.zyt.common.util;

import android.util.SparseArray;

public final class SparseArrays {

    private SparseArrays() {
    }

    public static <E> SparseArray<E> newSparseArray() {
        return new SparseArray<E>();
    }
}
