/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.zyt.common.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
