package com.jalrevex.math.content;

import android.net.Uri;

/**
 * The app's provider: one SQLite table per path under CONTENT_URI. An observer of CONTENT_URI
 * with descendants hears every table change.
 */
public final class HistoryContract {

    public static final String AUTHORITY = "com.education.j.senior.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri HISTORY_URI = Uri.withAppendedPath(CONTENT_URI, Histories.TABLE);
    /** The signed-in user's one row; an id appended to it is ignored. */
    public static final Uri USER_URI = Uri.withAppendedPath(CONTENT_URI, Users.TABLE);
    public static final Uri FAVORITE_URI = Uri.withAppendedPath(CONTENT_URI, Favorites.TABLE);

    public static final String ID = "_id";

    private HistoryContract() {
    }

    public static final class Histories {
        public static final String TABLE = "history";
        public static final String TYPE = "type";
        public static final String TEXT = "text";
        public static final String IMAGE_PATH = "image_path";
        public static final String IMAGE_URL = "image_url";
        public static final String RAW_IMAGE_PATH = "raw_image_path";
        public static final String SEARCH_KEY = "search_key";
        public static final String SUBJECT_ID = "subject_id";
        public static final String LANGUAGE = "language";
        public static final String TIME = "time";
        static final String[] COLUMNS = {TYPE, TEXT, IMAGE_PATH, IMAGE_URL, RAW_IMAGE_PATH,
                SEARCH_KEY, SUBJECT_ID, LANGUAGE, TIME};
    }

    public static final class Users {
        public static final String TABLE = "user";
        public static final String USER_ID = "user_id";
        public static final String GRADE = "grade";
        /** 1 once the user has drawn the lottery. */
        public static final String HAS_DRAWN = "has_drawn";
        static final String[] COLUMNS = {USER_ID, GRADE, HAS_DRAWN};
    }

    public static final class Favorites {
        public static final String TABLE = "favorite";
        public static final String ENTRY_ID = "entry_id";
        public static final String SUBJECT_NAME = "subject_name";
        public static final String SUBJECT_ID = "subject_id";
        public static final String QUESTION = "question";
        public static final String OPTIONS = "options";
        public static final String TIME = "time";
        static final String[] COLUMNS = {ENTRY_ID, SUBJECT_NAME, SUBJECT_ID, QUESTION, OPTIONS, TIME};
    }
}
