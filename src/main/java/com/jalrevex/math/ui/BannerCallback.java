package com.jalrevex.math.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

/** What a BannerFragment asks of the fragment that holds it. */
public interface BannerCallback {

    boolean isLogin();

    boolean hasDrawn();

    void startChildActivity(Fragment f, Intent i, int requestCode);

    boolean isHomeShown();
}
