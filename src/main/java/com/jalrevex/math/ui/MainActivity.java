/*
 * Hosts the home screen and the drawer menu at its start edge, and answers the home and drawer
 * callbacks. onCreate finds the drawer fragment in the layout and hands it the DrawerLayout. After
 * that, the toggle and back requests go to that fragment. The new-message flag and the action bar
 * dot are kept in step by setDotVisible.
 */
package com.jalrevex.math.ui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.education.j.senior.R;
import com.zyt.common.BaseActivity;

/** The launcher: the home screen with the drawer menu at its start edge. */
public class MainActivity extends BaseActivity implements HomeCallback, DrawerCallback {

    private DrawerLayout drawerLayout;
    private DrawerFragment drawerFragment;
    private boolean newMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer);
        drawerFragment.setUp(R.id.drawer, drawerLayout);
    }

    @Override
    public void toggleDrawer() {
        drawerFragment.toggleDrawer();
    }

    @Override
    public boolean hasNewMessage() {
        return newMessage;
    }

    @Override
    public boolean isHomeShown() {
        // Home counts as shown only while the start-edge drawer is closed.
        return !drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void setDotVisible(boolean visible) {
        newMessage = visible;
        // The flag is kept so that hasNewMessage can answer without reading the view.
        findViewById(R.id.ab_new_label).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The drawer fragment takes the back key first; the activity's own back handling runs only
        // when it returns false.
        if (!drawerFragment.onFragmentBackPressed()) {
            onActivityBackPressed();
        }
    }
}
