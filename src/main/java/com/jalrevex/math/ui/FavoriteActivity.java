/*
 * Shows the favorites layout inside a swipe-to-go-back screen, with no logic of its own.
 */
package com.jalrevex.math.ui;

import android.os.Bundle;

import com.education.j.senior.R;

public class FavoriteActivity extends SwipableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        super.initSwipeBack();
    }
}
