package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderViewListener;

/** The header's back button goes back as the back key does. */
class LoginHeaderListener extends HeaderViewListener {

    final LoginFragment fragment;

    LoginHeaderListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
        fragment.onFragmentBackPressed();
    }
}
