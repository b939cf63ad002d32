/*
 * Checks that a signed-in user's profile rows are saved to the provider and shown on the page:
 * nickname, sex, grade, the avatar camera request and logout. It also checks that changing the
 * bound number refuses the current number and keeps the rest of the profile. The @Before method
 * inserts the user row into HistoryContract.USER_URI and stores the token in preferences, so the
 * stored user and the one passed to the activity match. stored() re-reads the user from the
 * provider, so assertions see what was persisted, not what is in memory.
 */
package com.jalrevex.math.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.User;
import com.jalrevex.math.ui.GradeChooseFragment;
import com.jalrevex.math.ui.LoginFragment;
import com.jalrevex.math.ui.ProfileActivity;
import com.jalrevex.math.ui.ProfileFragment;
import com.jalrevex.math.widget.InputDialog;
import com.jalrevex.math.widget.PreferenceItem;
import com.zyt.common.BaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Profile rows saved through UpdateProfileTask into the provider; change of number; logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {

    /**
     * Used both to set up the user and to try changing to the same number.
     */
    private static final String PHONE = "13900000001";
    private ProfileActivity activity;

    @Before
    public void signedIn() throws Exception {
        User user = new User(new JSONObject().put("id", 9).put("phone", PHONE).put("nickName", "n")
                .put("schoolName", "一中").put("token", "t"));
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(HistoryContract.USER_URI, user.toContentValues());
        RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.PREFERENCES, 0).edit()
                .putString("token", "t").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("args-user-info", user);
        activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        idle(0);
    }

    @Test
    public void rowsAreSavedAndLogoutSignsOut() throws Exception {
        // The bound number is shown with its middle four digits replaced by asterisks.
        assertEquals("139****0001", right(R.id.change_binding_number));
        click(R.id.nick_name);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        assertEquals("n", input.getText());
        input.setText("小明");
        input.findViewById(android.R.id.button1).performClick();
        // The save runs in the background, so the test polls the stored user until the new
        // nickname appears.
        TestSupport.waitFor(() -> "小明".equals(stored().getNickName()));
        assertEquals("小明", right(R.id.nick_name));

        click(R.id.sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rl_first).performClick(); // male
        TestSupport.waitFor(() -> "2".equals(stored().get(HistoryContract.Users.SEX)));
        assertEquals("男", right(R.id.sex));
        // Saving the sex field leaves the nickname saved before it untouched.
        assertEquals("小明", stored().getNickName());

        click(R.id.grade);
        assertTrue(shown() instanceof GradeChooseFragment);
        shown().getView().findViewById(R.id.senior1).performClick();
        // The grade choice takes effect only after a delay, so the clock is moved 500 ms before
        // the wait.
        idle(500);
        TestSupport.waitFor(() -> "高一".equals(stored().getGrade()) && shown() instanceof ProfileFragment);
        assertEquals("高一", right(R.id.grade));

        click(R.id.avatar);
        // The avatar menu is a popup window, looked up through the application shadow.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a FileProvider uri under the app's authority, with avatar.jpg as
        // its last path segment.
        assertEquals("com.education.j.senior.fileprovider", output.getAuthority());
        assertEquals("avatar.jpg", output.getLastPathSegment());

        click(R.id.logout);
        // Confirming the logout dialog removes the stored user, empties the token and finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertNull(User.query(activity));
        assertEquals("", activity.getSharedPreferences(BaseActivity.PREFERENCES, 0).getString("token", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeOfNumberRefusesTheSameOneAndKeepsTheProfile() throws Exception {
        // The number change needs the stub server to send and check auth codes.
        TestSupport.server();
        click(R.id.change_binding_number);
        Fragment login = (LoginFragment) shown();
        EditText tel = login.getView().findViewById(R.id.tel_view);
        tel.setText(PHONE);
        login.getView().findViewById(R.id.verification_timer).performClick();
        // The same number is refused with a toast as soon as a code is requested.
        assertEquals(activity.getString(R.string.mobile_change_check_tips), ShadowToast.getTextOfLatestToast());

        String phone = "13900000002";
        tel.setText(phone);
        login.getView().findViewById(R.id.verification_timer).performClick();
        // The stub server records the code it issued, and the test polls until it is there.
        TestSupport.waitFor(() -> authCode(phone) != null);
        ((EditText) login.getView().findViewById(R.id.verification_code)).setText(authCode(phone));
        login.getView().findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> shown() instanceof ProfileFragment);
        idle(0);
        assertEquals("139****0002", right(R.id.change_binding_number));
        assertEquals(phone, stored().getPhone());
        // Only the phone changes. The school name from setup is still stored.
        assertEquals("一中", stored().getSchoolName());
        String token = activity.getSharedPreferences(BaseActivity.PREFERENCES, 0).getString("token", "t");
        // The default t means a missing token also fails the check. The new token must be
        // non-empty and different from the old one.
        assertFalse(token.isEmpty() || "t".equals(token));
    }

    /**
     * Turns the checked exception into an AssertionError, so the call can sit inside waitFor
     * lambdas.
     */
    private static String authCode(String phone) {
        try {
            return TestSupport.authCode(phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private User stored() {
        return User.query(activity);
    }

    /**
     * Clicks a row on the shown page and runs pending work, so any dialog or page it opens is
     * ready.
     */
    private void click(int row) {
        shown().getView().findViewById(row).performClick();
        idle(0);
    }

    /**
     * Reads the value shown on the right side of a PreferenceItem row.
     */
    private String right(int row) {
        return ((PreferenceItem) shown().getView().findViewById(row)).getRightText();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
