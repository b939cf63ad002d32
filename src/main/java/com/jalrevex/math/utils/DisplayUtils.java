package com.jalrevex.math.utils;

import android.content.Context;

/** Unit conversions for the screen. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Pixels for dp on this screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
