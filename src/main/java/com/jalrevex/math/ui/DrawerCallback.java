package com.jalrevex.math.ui;

/**
 * Host of DrawerFragment: shows the dot that tells of new messages, feedback or settings.
 */
public interface DrawerCallback {
    void setDotVisible(boolean visible);
}
