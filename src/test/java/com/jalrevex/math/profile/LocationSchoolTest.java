/*
 * Drives ProfileActivity for a signed-in user through area choice, school choice and the
 * first-time grade choice. Area choice runs across province, city and district tabs filled from
 * the stub server. School choice covers pager tabs, a keyword filter and recreation of the
 * activity. The @Before method starts the server and builds the activity through a controller so
 * tests can recreate it. The helpers find the fragment in the container and each pager tab's
 * ListView by the tag FragmentPagerAdapter gives it, wait until rows appear, and pick a row by its
 * text.
 */
package com.jalrevex.math.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.module.User;
import com.jalrevex.math.ui.GradeChooseFragment;
import com.jalrevex.math.ui.LocationFragment;
import com.jalrevex.math.ui.ProfileActivity;
import com.jalrevex.math.ui.ProfileFragment;
import com.jalrevex.math.ui.SchoolFragment;
import com.jalrevex.math.widget.HeaderSearchView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Area (province -> city -> district from the server), school (tabs, filter, pick) and grade choice. */
@RunWith(RobolectricTestRunner.class)
public class LocationSchoolTest {

    /**
     * Kept so that recreate() can rebuild the activity. After each recreate the activity field
     * must be reassigned, because the old instance is destroyed.
     */
    private ActivityController<ProfileActivity> controller;
    private ProfileActivity activity;

    @Before
    public void signedIn() throws Exception {
        TestSupport.server();
        User user = new User(new JSONObject().put("id", 7).put("phone", "13800000007").put("nickName", "n"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("args-user-info", user);
        controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        activity = controller.get();
        // Running pending work lets the activity's first fragment transaction finish before any
        // test reads the container.
        idle(0);
    }

    @Test
    public void areaFromTheServerThenSchoolOfItIsHandedToTheHost() throws Exception {
        activity.showSchool(true, true);
        idle(0);
        SchoolFragment school = (SchoolFragment) shown();
        school.getView().findViewById(R.id.location).performClick();
        idle(0);
        LocationFragment location = (LocationFragment) shown();
        // On the location page, tab 0 lists provinces, tab 1 cities and tab 2 districts. Each pick
        // fills the matching label at the top.
        pick(list(location, 0), "北京市");
        assertEquals("北京市", text(location, R.id.province));
        pick(list(location, 1), "北京市");
        assertEquals("北京市", text(location, R.id.city));
        // another province clears the later tabs and lists its own cities, also before a city is picked
        location.getView().findViewById(R.id.province).performClick();
        pick(list(location, 0), "广东省");
        // Picking a new province resets the city label to its placeholder text.
        assertEquals("城市", text(location, R.id.city));
        // The new province's cities are listed at once, even though no city has been picked yet.
        assertEquals(2, list(location, 1).getCount());
        location.getView().findViewById(R.id.province).performClick();
        pick(list(location, 0), "上海市");
        pick(list(location, 1), "上海市");
        assertEquals(1, list(location, 1).getCount());
        // Picking a district closes the location page and goes back to the school page.
        pick(list(location, 2), "浦东新区");

        school = (SchoolFragment) shown();
        // The host now holds the district's area code, and the location label joins city and
        // district with a space.
        assertEquals("310115", activity.getAreaCode());
        assertEquals("上海市 浦东新区", text(school, R.id.location));
        // Picking a school hands its name and type to the host and returns to the profile page.
        pick(list(school, 2), "浦东新区第一高级中学");
        assertEquals("浦东新区第一高级中学", activity.getSchoolName());
        assertEquals("高中", activity.getSchoolType());
        assertTrue(shown() instanceof ProfileFragment);

        // the school page opens on the stored school's tab, with the area's lists, filtered as typed
        activity.showSchool(true, true);
        idle(0);
        SchoolFragment again = (SchoolFragment) shown();
        ViewPager pager = again.getView().findViewById(R.id.pager);
        // The pager moves to the stored school's tab asynchronously, so the test waits for it.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 2);
        ListView senior = list(again, 2);
        // The stored school is the list's checked item.
        assertEquals("浦东新区第一高级中学", senior.getItemAtPosition(senior.getCheckedItemPosition()).toString());
        ((HeaderSearchView) again.getView().findViewById(R.id.header_search)).setSearchKeyword("实验");
        assertEquals(0, senior.getCount());
        // The emptied tabs are read with tabList, not list. list waits for at least one row, and a
        // filtered-out list never has one.
        assertEquals(0, tabList(again, 0).getCount());
        // The junior button switches the pager to tab 1, where the keyword still filters the list
        // down to one school.
        again.getView().findViewById(R.id.junior).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, list(again, 1).getCount());
        pick(list(again, 1), "浦东新区实验初级中学");
        assertEquals("初中", activity.getSchoolType());
    }

    @Test
    public void recreatedAreaAndSchoolPagesStillReachTheirTabs() throws Exception {
        activity.showSchool(true, true);
        idle(0);
        ((SchoolFragment) shown()).getView().findViewById(R.id.location).performClick();
        idle(0);
        // a rotation brings both pages back with their restored tabs
        activity = controller.recreate().get();
        idle(0);
        LocationFragment location = (LocationFragment) shown();
        pick(list(location, 0), "上海市");
        pick(list(location, 1), "上海市");
        pick(list(location, 2), "浦东新区");
        // Called only to wait until the school page's tab 2 has loaded before recreating again.
        list((SchoolFragment) shown(), 2);
        activity = controller.recreate().get();
        idle(0);
        SchoolFragment school = (SchoolFragment) shown();
        list(school, 2);
        ((HeaderSearchView) school.getView().findViewById(R.id.header_search)).setSearchKeyword("实验");
        // tabList is used because the filtered list is empty.
        assertEquals(0, tabList(school, 2).getCount());
        pick(list(school, 1), "浦东新区实验初级中学");
        assertEquals("浦东新区实验初级中学", activity.getSchoolName());
    }

    @Test
    public void firstTimeFlowSkipsTheSchoolThenTakesTheGrade() throws Exception {
        activity.showSchool(true, false);
        idle(0);
        // Going back before any school is chosen brings up a tip dialog.
        activity.onBackPressed();
        // no school yet: the tip's 确定 stays to choose, its 下次再选 moves on to the grade page
        Button ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        idle(0);
        assertTrue(shown() instanceof SchoolFragment);
        activity.onBackPressed();
        Button next = ShadowDialog.getLatestDialog().findViewById(android.R.id.button2);
        assertEquals("下次再选", next.getText().toString());
        next.performClick();
        idle(0);
        GradeChooseFragment grade = (GradeChooseFragment) shown();
        grade.getView().findViewById(R.id.ll_junior_2).performClick();
        idle(0);
        // Right after the click the grade is still unset. It is only set once the clock has moved
        // 500 ms.
        assertEquals(null, activity.getGrade());
        idle(500);
        assertEquals("初二", activity.getGrade());
        assertTrue(shown() instanceof ProfileFragment);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list of a pager tab inside the page, once it shows its items. */
    private static ListView list(Fragment page, int tab) throws Exception {
        // The tab's fragment and view may not exist until the pager creates them, so the wait also
        // covers nulls, not only empty lists.
        TestSupport.waitFor(() -> tabList(page, tab) != null && tabList(page, tab).getCount() > 0);
        return tabList(page, tab);
    }

    private static ListView tabList(Fragment page, int tab) {
        // This is the tag FragmentPagerAdapter gives each page: android:switcher:, the pager id, a
        // colon, then the position.
        Fragment f = page.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        // Null when the tab fragment isn't attached yet or its view hasn't been created.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.content);
    }

    private static void pick(ListView list, String name) throws Exception {
        // Rows may arrive after a server reply, so the wait lasts until the name is listed.
        TestSupport.waitFor(() -> indexOf(list, name) >= 0);
        int i = indexOf(list, name);
        // The click passes no row view and uses the position as the id. The 300 ms idle lets the
        // page switches that follow a pick run.
        list.performItemClick(null, i, i);
        idle(300);
    }

    /**
     * Returns the first row whose toString equals the name exactly, or -1 if there is none.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // idleFor moves the clock and runs the tasks that become due. The idle that follows runs
        // whatever those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
