package com.jalrevex.math.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.User;
import com.jalrevex.math.ui.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTmpTest {
    PopupWindow popup(ProfileActivity a) throws Exception {
        Object f = a.getSupportFragmentManager().findFragmentByTag("ProfileFragment");
        java.lang.reflect.Field fl = f.getClass().getDeclaredField("avatarPopup");
        fl.setAccessible(true);
        return (PopupWindow) fl.get(f);
    }
    @Test
    public void smoke() throws Exception {
        User user = new User(new JSONObject().put("id", 9).put("phone", "13900000001").put("hasDrawn", true));
        RuntimeEnvironment.getApplication().getContentResolver().insert(HistoryContract.USER_URI, user.toContentValues());
        assertEquals("1", User.query(RuntimeEnvironment.getApplication()).get(HistoryContract.Users.HAS_DRAWN));
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("args-user-info", user)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.teaching_material).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北师大版", User.query(a).get(HistoryContract.Users.TEACHING_MATERIAL));
        a.findViewById(R.id.teaching_material).performClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        a.findViewById(R.id.avatar).performClick();
        PopupWindow p = popup(a);
        assertTrue(p.isShowing());
        p.getContentView().findViewById(R.id.take_photo).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        System.err.println("CAPTURE " + i + " " + i.getExtras().get("output"));
        a.findViewById(R.id.avatar).performClick();
        popup(a).getContentView().findViewById(R.id.from_galary).performClick();
        System.err.println("GALLERY " + shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.avatar).performClick();
        p = popup(a);
        p.getContentView().findViewById(R.id.other_area).performClick();
        assertFalse(p.isShowing());
        a.findViewById(R.id.profile_header).findViewById(R.id.header_left).performClick();
        assertTrue(a.isFinishing());
    }
}
