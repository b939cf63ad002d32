/*
 * Settings screen that sets its layout, turns on swipe-to-close, binds the header and writes the
 * installed versionName into R.id.tv_version through the settings_version format string.
 */
package com.jalrevex.math.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.education.j.senior.R;

/**
 * Settings: the header and the app's version.
 */
public class SettingsActivity extends SwipableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initHeader and findView look up views in it.
        setContentView(R.layout.activity_settings);
        initSwipeBack();
        initHeader();
        TextView version = findView(R.id.tv_version);
        try {
            version.setText(getString(R.string.settings_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up the running app's own package fails, the checked exception becomes an
            // unchecked one, so onCreate throws instead of showing no version.
            throw new IllegalStateException(e);
        }
    }
}
