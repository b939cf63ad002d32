/*
 * Sends named app events to MobclickAgent. A synchronized lazy singleton hands out one stateless
 * Tracker through several accessors. Each Tracker method turns a user action into an event id, or
 * an id plus a label, and passes it to the static event helpers. Those helpers take their Context
 * from JalrevexApplication.getInstance, so the application must already be created; the three
 * filter methods use the Context their caller passes instead.
 */
package com.jalrevex.math.analysis;

import android.content.Context;

import com.jalrevex.math.JalrevexApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's event trackers. Each call records its event through MobclickAgent; the trackers
 * share one object, named by the screen that calls it.
 */
public final class Analytics {

    private static Analytics instance;

    private final Tracker tracker = new Tracker();

    /**
     * Synchronized on the class, the same lock release takes, so creation and release never
     * interleave.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /** Drops the trackers; the next getInstance makes new ones. */
    public void release() {
        synchronized (Analytics.class) {
            instance = null;
        }
    }

    /**
     * Id-only events; the two-argument form below files related actions under one id with a label,
     * as capture with shutter.
     */
    static void event(String id) {
        MobclickAgent.onEvent(JalrevexApplication.getInstance(), id);
    }

    static void event(String id, String label) {
        MobclickAgent.onEvent(JalrevexApplication.getInstance(), id, label);
    }

    public void onCameraFinish() {
        event("camera_finish");
    }

    /**
     * All eight accessors return this same field, so what a caller records depends only on the
     * Tracker method it calls.
     */
    public Tracker banner() {
        return tracker;
    }

    public Tracker capture() {
        return tracker;
    }

    public Tracker getCameraTracker() {
        return tracker;
    }

    public Tracker getDrawerEvents() {
        return tracker;
    }

    public Tracker getHomeTracker() {
        return tracker;
    }

    public Tracker getSearchTracker() {
        return tracker;
    }

    public Tracker loginEvents() {
        return tracker;
    }

    public Tracker profileEvents() {
        return tracker;
    }

    public static final class Tracker {

        public void click() { event("banner_click"); }

        public void closeClick() { event("capture", "close"); }

        public void galleryClick() { event("capture", "gallery"); }

        public void shutterClick() { event("capture", "shutter"); }

        public void onCameraOpen() { event("camera_open"); }

        public void onFeedbackClick() { event("drawer", "feedback"); }

        public void onMathReportClick() { event("drawer", "math_report"); }

        public void onProfileClickLoggedIn() { event("drawer", "profile_logged_in"); }

        public void onProfileClickLoggedOut() { event("drawer", "profile_logged_out"); }

        public void onSettingsClick() { event("drawer", "settings"); }

        public void onShareClick() { event("drawer", "share"); }

        public void onCompositionSearchClick() { event("home", "composition"); }

        public void onPhotoSearchClick() { event("home", "photo"); }

        public void onRecordClick() { event("home", "record"); }

        public void trackCompositionClick(int position, String subjectId, String title, String srcUrl,
                String grade, String subject, String words) {
            // The seven values are joined by "|" into the event id itself, so position 2, subject
            // "s1" and title "Spring" begin the id "2|s1|Spring|"; a null field appears as the
            // text "null".
            event("composition_click", position + "|" + subjectId + "|" + title + "|" + srcUrl + "|"
                    + grade + "|" + subject + "|" + words);
        }

        public void trackGradeFilter(Context context, String key) {
            // The filter key becomes the event's label.
            MobclickAgent.onEvent(context, "filter_grade", key);
        }

        public void trackSubjectFilter(Context context, String key) {
            MobclickAgent.onEvent(context, "filter_subject", key);
        }

        public void trackWordsFilter(Context context, String key) {
            MobclickAgent.onEvent(context, "filter_words", key);
        }

        public void onCaptchaClick() { event("login", "captcha"); }

        public void onLoginClick() { event("login", "login"); }

        public void onChangeBindingClick() { event("profile", "change_binding"); }

        public void onGradeClick() { event("profile", "grade"); }

        public void onLogoutClick() { event("profile", "logout"); }

        public void onNickNameClick() { event("profile", "nick_name"); }

        public void onSchoolClick() { event("profile", "school"); }

        public void onSexClick() { event("profile", "sex"); }
    }
}
