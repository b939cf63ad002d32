/*
 * Static shortcuts to Toast.makeText, taking either text or a string resource, and the caller
 * still has to call show(). makeTextRes behaves the same as the resource overload.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeTextRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
