package com.jalrevex.math.widget;

/** The order of a ConfirmDialog's two buttons, left to right. */
public enum DialogButtons {
    CANCEL_OK,
    OK_CANCEL
}
