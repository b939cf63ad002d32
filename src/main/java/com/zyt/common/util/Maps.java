/*
 * Creates an empty HashMap, with its types inferred from the caller.
 */
package com.zyt.common.util;

import java.util.HashMap;

public final class Maps {

    private Maps() {
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
