/*
 * Holds the running Application as a process-wide singleton and offers helpers that other classes
 * reach through getInstance: device and channel ids, the signed-in user's id and grade read from
 * the provider's user row, screen orientation and network state. onCreate also initialises the
 * shared image loader with its default configuration.
 */
package com.jalrevex.math;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalrevex.math.content.HistoryContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JalrevexApplication extends Application {

    /**
     * Set once in onCreate, so getInstance returns null until the application has been created.
     */
    private static JalrevexApplication instance;

    public static JalrevexApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before any activity starts, so image loading elsewhere finds the loader already
        // initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** This device's id (Context's own getDeviceId is the virtual device's number). */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The distribution channel, from the manifest's UMENG_CHANNEL meta-data. */
    public String getChannel() {
        try {
            // metaData is null when the manifest has no meta-data; the resulting
            // NullPointerException is caught below like any other failure and yields null.
            return getPackageManager().getApplicationInfo(getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }

    /** The signed-in user's id, or null when signed out. */
    public String getSignedInUserId() {
        return userValue(HistoryContract.Users.USER_ID);
    }

    /** The signed-in user's grade, or null when signed out. */
    public String getGrade() {
        return userValue(HistoryContract.Users.GRADE);
    }

    /**
     * Reads one column of the provider's single user row. It returns null when the resolver gives
     * no cursor or the table is empty, and otherwise the first row's value, which may itself be
     * null. The cursor is closed on every path.
     */
    private String userValue(String column) {
        Cursor c = getContentResolver().query(HistoryContract.USER_URI, new String[]{column}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network at all, as in airplane mode.
        return info != null && info.isConnected();
    }
}
