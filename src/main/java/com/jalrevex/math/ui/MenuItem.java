package com.jalrevex.math.ui;

/**
 * One drawer menu row; checked shows its dot.
 */
class MenuItem {

    final int textRes;
    final int iconRes;
    boolean checked;

    MenuItem(int textRes, int iconRes, boolean checked) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        this.checked = checked;
    }
}
