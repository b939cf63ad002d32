package com.jalrevex.math.ui;

/** What HomeFragment asks of the activity that holds it. */
public interface HomeCallback {

    void toggleDrawer();

    boolean hasNewMessage();

    boolean isHomeShown();
}
