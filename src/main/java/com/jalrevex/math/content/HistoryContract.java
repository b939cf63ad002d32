/*
 * Names the provider's authority, its per-table URIs and the column names of its three tables.
 * JalrevexProvider builds each table from a COLUMNS array, adding an autoincrement _id, and maps
 * the first path segment of a URI to the table of that name. User and FavoriteEntry read and write
 * rows through the same names.
 */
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

    /**
     * The primary key the provider adds to every table; it is not part of any COLUMNS array.
     */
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
        /**
         * Passed to the provider's CREATE TABLE as untyped column names. The tables are made only
         * when the database file is first created, so a name added here does not reach a database
         * that already exists while the helper's version stays 1.
         */
        static final String[] COLUMNS = {TYPE, TEXT, IMAGE_PATH, IMAGE_URL, RAW_IMAGE_PATH,
                SEARCH_KEY, SUBJECT_ID, LANGUAGE, TIME};
    }

    /**
     * The order of Users.COLUMNS matters, because User.query reads cursor column i as COLUMNS[i].
     * The table holds at most one row, since the provider empties it on each insert.
     */
    public static final class Users {
        public static final String TABLE = "user";
        public static final String USER_ID = "id";
        public static final String GRADE = "grade";
        /** 1 once the user has drawn the lottery. */
        public static final String HAS_DRAWN = "hasDrawn";
        public static final String NICK_NAME = "nickName";
        public static final String SEX = "sex";
        public static final String AVATAR = "avatar";
        public static final String PHONE = "phone";
        public static final String SCHOOL_NAME = "schoolName";
        public static final String SCHOOL_TYPE = "schoolType";
        public static final String PROVINCE = "provinceName";
        public static final String CITY = "cityName";
        public static final String DISTRICT = "districtName";
        public static final String AREA_CODE = "areaCode";
        public static final String TEACHING_MATERIAL = "teachingMaterial";
        /** Also the keys of the server's user object. */
        public static final String[] COLUMNS = {USER_ID, GRADE, HAS_DRAWN, NICK_NAME, SEX, AVATAR,
                PHONE, SCHOOL_NAME, SCHOOL_TYPE, PROVINCE, CITY, DISTRICT, AREA_CODE, TEACHING_MATERIAL};
    }

    public static final class Favorites {
        public static final String TABLE = "favorite";
        public static final String ENTRY_ID = "entry_id";
        public static final String SUBJECT_NAME = "subject_name";
        public static final String SUBJECT_ID = "subject_id";
        public static final String QUESTION = "question";
        public static final String OPTIONS = "options";
        public static final String TIME = "time";
        /**
         * The order here fixes the table layout but not how FavoriteEntry reads rows, which looks
         * each column up by name.
         */
        static final String[] COLUMNS = {ENTRY_ID, SUBJECT_NAME, SUBJECT_ID, QUESTION, OPTIONS, TIME};
    }
}
