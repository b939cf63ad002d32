/*
 * Runs the verification-code countdown shown on the login fragment's timer view. Each run reads
 * the fragment's shared countdown field, updates the label and decrements the field, then posts
 * itself again one second later until the count reaches zero.
 */
package com.jalrevex.math.ui;

import com.education.j.senior.R;

class CountdownRunnable implements Runnable {
    final LoginFragment fragment;
    CountdownRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // Once the fragment has no activity context, this returns without posting again, so the
        // chain of ticks ends where it is.
        if (fragment.getActivityContext() == null) {
            return;
        }
        // The first tick (60) checks and disables the view before labelling it. For example, the
        // label becomes the code text plus (60") and the count becomes 59.
        if (fragment.countdown == 60) {
            fragment.timerView.setChecked(true);
            fragment.timerView.setEnabled(false);
            fragment.timerView.setText(fragment.getActivityContext().getResources().getString(R.string.get_auth_code)
                    + "(" + fragment.countdown + "\")");
            fragment.countdown--;
            fragment.timerView.postDelayed(this, 1000L);
        } else if (fragment.countdown == 0) {
            fragment.timerView.setChecked(false);
            fragment.timerView.setEnabled(true);
            fragment.timerView.setText(fragment.getActivityContext().getResources().getString(R.string.reget_auth_code));
            fragment.countdown = 60;
        } else {
            fragment.timerView.setText(fragment.getActivityContext().getResources().getString(R.string.get_auth_code)
                    + "(" + fragment.countdown + "\")");
            fragment.countdown--;
            fragment.timerView.postDelayed(this, 1000L);
        }
    }
}
