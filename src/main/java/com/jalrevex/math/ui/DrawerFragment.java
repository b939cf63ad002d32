/*
 * Runs the side navigation drawer: the host activity must implement DrawerCallback, and onAttach
 * builds the menu entries and starts watching the history content URI. setUp must be called with
 * the DrawerLayout before toggleDrawer or onFragmentBackPressed, because both use the layout and
 * drawer view that setUp stores. The list is filled by DrawerMenuAdapter, and each click position
 * opens a profile, report, feedback or settings screen, or a share dialog, logging analytics
 * events on the way. The checked flags on menu entries 1, 3 and 4 decide whether the host shows a
 * dot. onDetach undoes the observer registration and cancels any pending refresh.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.education.j.senior.R;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.ShareContent;
import com.jalrevex.math.module.User;
import com.jalrevex.math.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;

public class DrawerFragment extends BaseFragment
        implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener {

    /**
     * Host activity, cast in onAttach; it receives the dot visibility that updateDotVisibility
     * computes.
     */
    private DrawerCallback callback;
    private DrawerLayout drawerLayout;
    private View drawerView;
    DrawerMenuAdapter menuAdapter;
    private ContentChangeObserver contentObserver;
    /**
     * Five slots indexed by list position; onAttach fills slots 1 to 4, which match click
     * positions 1 to 4 in onItemClick.
     */
    MenuItem[] menuItems;
    private ListView listView;
    /**
     * Background refresh; onDetach cancels it and sets it to null.
     */
    RefreshTask refreshTask;
    /**
     * Sent to ProfileActivity on a position 0 click; null there selects the logged-out analytics
     * event.
     */
    User user;

    /**
     * The dot shows when any of the report (1), feedback (3) or settings (4) entries is checked.
     * For example, with only settings checked the result is true, and with none checked it is
     * false.
     */
    private void updateDotVisibility() {
        if (menuItems[1].checked || menuItems[4].checked || menuItems[3].checked) {

            callback.setDotVisible(true);
            return;
        }
        callback.setDotVisible(false);
    }

    public void toggleDrawer() {
        // Assumes setUp has already stored drawerLayout and drawerView.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            drawerLayout.openDrawer(drawerView);
        }
    }

    // Drawer state change; nothing to do.
    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public void setUp(int fragmentId, DrawerLayout layout) {
        drawerLayout = layout;
        // fragmentId is the id of the drawer's own view in the host layout, which the DrawerLayout
        // open and close calls need.
        drawerView = getActivity().findViewById(fragmentId);
        // Registering this fragment is what makes onDrawerOpened and onDrawerClosed fire and log
        // their events.
        drawerLayout.setDrawerListener(this);
        drawerLayout.setDrawerShadow(R.drawable.transparent, Gravity.START);
        // Makes the drawer start closed whatever state the layout restored.
        drawerLayout.closeDrawer(drawerView);
    }

    // Called when the drawer has opened.
    @Override
    public void onDrawerOpened(View drawerView) {
        // Logged each time the drawer finishes opening.
        MobclickAgent.onEvent(getActivityContext(), "swipable", getString(R.string.menu_opened));
    }

    // Drawer slide; nothing to do.
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void setMathReportChecked(boolean checked) {
        // The adapter is only told to rebind when the flag really changes, but the dot is
        // recomputed on every call.
        if (menuItems[1].checked != checked) {
            menuItems[1].checked = checked;
            menuAdapter.notifyDataSetChanged();
        }
        updateDotVisibility();
    }

    // Called when the drawer has closed.
    @Override
    public void onDrawerClosed(View drawerView) {
        // Logged each time the drawer finishes closing.
        MobclickAgent.onEvent(getActivityContext(), "swipable", getString(R.string.menu_closed));
    }

    public void setSettingsChecked(boolean checked) {
        // Same pattern as setMathReportChecked, for the settings entry.
        if (menuItems[4].checked != checked) {
            menuItems[4].checked = checked;
            menuAdapter.notifyDataSetChanged();
        }
        updateDotVisibility();
    }

    public void setFeedbackChecked(boolean checked) {
        // Same pattern, for the feedback entry.
        if (menuItems[3].checked != checked) {
            menuItems[3].checked = checked;
            menuAdapter.notifyDataSetChanged();
        }
        updateDotVisibility();
    }

    public User getUser() {
        return this.user;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement DrawerCallback, nothing is set up and attaching fails
        // with the exception below.
        if (activity instanceof DrawerCallback) {
            this.callback = (DrawerCallback) activity;
            this.menuItems = new MenuItem[5];
            this.menuItems[1] = new MenuItem(R.string.setting_math_report, R.drawable.ic_message, false);
            this.menuItems[2] = new MenuItem(R.string.setting_share_app, R.drawable.ic_share, false);
            this.menuItems[3] = new MenuItem(R.string.setting_feedback, R.drawable.ic_feedback, false);
            this.menuItems[4] = new MenuItem(R.string.setting_settings, R.drawable.ic_aboutus, false);
            this.contentObserver = new ContentChangeObserver(this);
            try {
                // Passing true also reports changes to URIs beneath the history URI.
                getActivityContext().getContentResolver().registerContentObserver(HistoryContract.CONTENT_URI, true, this.contentObserver);
                // Calling onChange by hand loads the initial state now instead of waiting for the
                // first real change.
                this.contentObserver.onChange(true);
                return;
            } catch (Exception e) {
                return;
            }
        }
        throw new IllegalArgumentException("The activity that contains this fragment should implements DrawerFragment#Callback");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.contentObserver != null) {
            getActivityContext().getContentResolver().unregisterContentObserver(this.contentObserver);
            // Set to null so a repeat detach skips the unregister call.
            this.contentObserver = null;
        }
        if (this.refreshTask != null) {
            // Passing true lets a running task be interrupted, not only one that has not started.
            this.refreshTask.cancel(true);
            this.refreshTask = null;
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning false when the drawer is closed leaves the back press to the host.
        if (!this.drawerLayout.isDrawerOpen(this.drawerView)) {
            return false;
        }
        this.drawerLayout.closeDrawer(this.drawerView);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stays as this default for any position outside 0 to 4, and is still logged below.
        String name = "未知";
        switch (position) {
            case 0:
                name = getString(R.string.personal_center_header_icon);
                if (this.user != null) {
                    Analytics.getInstance().getDrawerEvents().onProfileClickLoggedIn();
                } else {
                    Analytics.getInstance().getDrawerEvents().onProfileClickLoggedOut();
                }
                // The extra is null when no user is set.
                startActivity(new Intent(getActivityContext(), ProfileActivity.class).putExtra("args-user-info", this.user).setAction(Intent.ACTION_SEND));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 1:
                name = getString(R.string.setting_math_report);
                Analytics.getInstance().getDrawerEvents().onMathReportClick();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "消息");
                startActivity(new Intent(getActivityContext(), MathReportActivity.class).setAction(Intent.ACTION_SEND));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 2:
                name = getString(R.string.setting_share_app);
                Analytics.getInstance().getDrawerEvents().onShareClick();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "分享");
                // The dialog gets its content and result listener before show, so the listener is
                // in place for the whole share.
                ShareResultListener listener = new ShareResultListener(this);
                ShareDialog dialog = new ShareDialog(getActivity());
                ShareContent content = new ShareContent();
                content.setImageUrl("http://partner.example/img/partner/partner_share.png");
                content.setText(getString(R.string.share_app_text));
                content.setTitle(getString(R.string.share_app_title));
                content.setTag("分享App");
                content.setTargetUrl("http://www.share.example/html/share.html?from=android");
                dialog.setContent(content);
                dialog.setShareListener(listener);
                dialog.show();
                break;
            case 3:
                name = getString(R.string.setting_feedback);
                Analytics.getInstance().getDrawerEvents().onFeedbackClick();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "反馈");
                startActivity(new Intent(getActivityContext(), FeedbackActivity.class).setAction(Intent.ACTION_SEND));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 4:
                name = getString(R.string.setting_settings);
                Analytics.getInstance().getDrawerEvents().onSettingsClick();
                MobclickAgent.onEvent(getActivityContext(), "sidebar_button_all", "设置");
                startActivity(new Intent(getActivityContext(), SettingsActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        // Runs for every click, after the chosen branch, with the label picked in the switch.
        MobclickAgent.onEvent(getActivityContext(), "menu_click", name);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = (ListView) findView(R.id.list);
        // The adapter is built here, after the view exists, and reads menuItems filled earlier in
        // onAttach.
        this.menuAdapter = new DrawerMenuAdapter(this);
        this.listView.setAdapter(this.menuAdapter);
        this.listView.setOnItemClickListener(this);
    }
}
