package com.jalrevex.math.ui;

import com.jalrevex.math.module.User;

/**
 * Host of LoginFragment.
 */
public interface LoginCallback {

    /** The bound phone number; null before the first sign-in. */
    String getPhoneNumber();

    /** The user was stored: it is now the signed-in user. */
    void onLoggedIn(User user);

    void showSchool(boolean addToBackStack, boolean changeFlag);

    void showGrade(boolean addToBackStack, boolean changeFlag);

    /** The sign-in flow is over: shows the profile. */
    void onChooseFinished();
}
