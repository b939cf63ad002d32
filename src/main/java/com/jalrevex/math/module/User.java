/*
 * Keeps the signed-in user's fields as strings in a map keyed by Users column names. The map is
 * filled either from the server's JSON or from the provider's single user row, and written back
 * through toContentValues. The token is read only from JSON, so a user from query has a null
 * token, while copy passes it on.
 */
package com.jalrevex.math.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Users;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The signed-in user: the columns of HistoryContract.Users, which are also the keys of the
 * server's user object. The token goes to the preferences, not to the row.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> values = new HashMap<String, String>();
    private String token;

    private User() {
    }

    public User(JSONObject json) {
        for (String column : Users.COLUMNS) {
            Object value = json.opt(column);
            // So true is stored as "1" and false as "0", as for hasDrawn.
            if (value instanceof Boolean) {
                // A flag is kept as 1 or 0.
                values.put(column, (Boolean) value ? "1" : "0");
            } else if (value != null && value != JSONObject.NULL) {
                // Numbers and strings keep their text, so 3 becomes "3"; a missing key or JSON
                // null leaves no entry, and get returns null for it.
                values.put(column, value.toString());
            }
        }
        // Null rather than "" when the server sends no token.
        token = json.optString("token", null);
    }

    /** The signed-in user from the provider, or null when signed out. */
    public static User query(Context context) {
        Cursor c = context.getContentResolver().query(HistoryContract.USER_URI, Users.COLUMNS,
                null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User();
            // Index i works because the projection is Users.COLUMNS itself, in the same order.
            for (int i = 0; i < Users.COLUMNS.length; i++) {
                user.values.put(Users.COLUMNS[i], c.getString(i));
            }
            return user;
        } finally {
            c.close();
        }
    }

    public User copy() {
        User user = new User();
        // The map is new and its values are immutable strings, so changes to the copy leave this
        // user as it is.
        user.values.putAll(values);
        user.token = token;
        return user;
    }

    /** The value of a Users column, or null. */
    public String get(String column) {
        return values.get(column);
    }

    public void set(String column, String value) {
        values.put(column, value);
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return values.get(Users.NICK_NAME);
    }

    public String getAvatar() {
        return values.get(Users.AVATAR);
    }

    public String getPhone() {
        return values.get(Users.PHONE);
    }

    public String getGrade() {
        return values.get(Users.GRADE);
    }

    public String getSchoolName() {
        return values.get(Users.SCHOOL_NAME);
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        for (String column : Users.COLUMNS) {
            // Every column is put, with null for absent ones, so the stored row has a value or
            // null in each column.
            cv.put(column, values.get(column));
        }
        return cv;
    }
}
