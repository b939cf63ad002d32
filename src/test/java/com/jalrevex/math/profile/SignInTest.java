/*
 * Walks the login page of a ProfileActivity started with no user. A too-short phone and a missing
 * code are refused with toasts. A valid phone requests a code and starts a 60-second countdown. A
 * wrong code is refused and nothing is stored. The right code stores the user and token, moves to
 * the school page and sets RESULT_OK. The code the stub server issued is read through
 * TestSupport.authCode.
 */
package com.jalrevex.math.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.module.User;
import com.jalrevex.math.ui.LoginFragment;
import com.jalrevex.math.ui.ProfileActivity;
import com.jalrevex.math.ui.SchoolFragment;
import com.zyt.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with the stub server's auth code, down to the stored user and token. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String PHONE = "13812345678";

    @Test
    public void authCodeSignsInAndStoresTheUser() throws Exception {
        TestSupport.server();
        // With no user extra, the activity opens on the login page.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = shown(activity);
        assertTrue(login instanceof LoginFragment);
        EditText tel = login.getView().findViewById(R.id.tel_view);
        EditText code = login.getView().findViewById(R.id.verification_code);
        CheckedTextView timer = login.getView().findViewById(R.id.verification_timer);

        tel.setText("12345");
        timer.performClick();
        // A five-digit phone is refused before any request goes out.
        assertEquals(activity.getString(R.string.mobile_check_tips), ShadowToast.getTextOfLatestToast());
        tel.setText(PHONE);
        login.getView().findViewById(R.id.login).performClick();
        // Logging in with an empty code gives a toast asking for the code.
        assertEquals(activity.getString(R.string.please_input_auth_code), ShadowToast.getTextOfLatestToast());

        // a valid phone asks the server for a code and starts the 60 s countdown
        timer.performClick();
        // During the countdown the timer is disabled, and its text ends with the seconds left.
        assertFalse(timer.isEnabled());
        assertTrue(timer.getText().toString().endsWith("(60\")"));
        TestSupport.waitFor(() -> authCode() != null);

        // Picks a code that differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        code.setText("000000".equals(authCode()) ? "111111" : "000000");
        login.getView().findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code, no user has been stored.
        assertNull(User.query(activity));

        code.setText(authCode());
        login.getView().findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> shown(activity) instanceof SchoolFragment);
        User stored = User.query(activity);
        assertEquals(PHONE, stored.getPhone());
        assertFalse(activity.getSharedPreferences(BaseActivity.PREFERENCES, 0).getString("token", "").isEmpty());
        assertEquals(PHONE, activity.getPhoneNumber());
        // The activity reports RESULT_OK to its caller once sign-in succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Wraps the checked exception in an AssertionError so the lookup can be used inside waitFor
     * lambdas.
     */
    private static String authCode() {
        try {
            return TestSupport.authCode(PHONE);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment shown(ProfileActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
