/*
 * A favourite question that moves between three forms: the server's JSON, a row of the provider's
 * favorite table, and a Serializable object. The JSON constructor splits the server's option
 * string into plain texts and stamps the current time. toContentValues stores the options as a
 * JSON array, which the Cursor constructor parses back, so a stored entry reads back with the same
 * options.
 */
package com.jalrevex.math.module;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalrevex.math.content.HistoryContract.Favorites;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question kept in the favourites; two entries are the same when their entryId is.
 */
public class FavoriteEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String entryId;
    public String subjectName;
    public int subjectId;
    public String question;
    public List<String> options;
    public long time;

    /** An answer from the server, kept from now on. */
    public FavoriteEntry(JSONObject json) {
        entryId = json.optString("entryId");
        subjectId = json.optInt("subjectId");
        subjectName = json.optString("subjectName");
        question = json.optString("question");
        options = splitOptions(json.optString("options"));
        // The time of saving on this device, not a value from the server.
        time = System.currentTimeMillis();
    }

    /** A row of HistoryContract.FAVORITE_URI. */
    public FavoriteEntry(Cursor c) {
        // Columns are looked up by name, so the cursor must carry every Favorites column, in any
        // order.
        entryId = c.getString(c.getColumnIndex(Favorites.ENTRY_ID));
        subjectName = c.getString(c.getColumnIndex(Favorites.SUBJECT_NAME));
        subjectId = c.getInt(c.getColumnIndex(Favorites.SUBJECT_ID));
        question = c.getString(c.getColumnIndex(Favorites.QUESTION));
        options = parseOptions(c.getString(c.getColumnIndex(Favorites.OPTIONS)));
        time = c.getLong(c.getColumnIndex(Favorites.TIME));
    }

    /** The server's options: "A. text<br/>B. text…"; the codes go, the page adds its own. */
    private static List<String> splitOptions(String text) {
        List<String> list = new ArrayList<String>();
        // For "A. x+1<br/>B. 2x" this gives ["x+1", "2x"]; blank pieces are skipped, and each
        // option loses only one leading capital, its dot and the spaces after it.
        for (String option : text.split("<br/>")) {
            if (option.trim().length() > 0) {
                list.add(option.trim().replaceFirst("^[A-Z]\\.\\s*", ""));
            }
        }
        return list;
    }

    /** The stored options: a JSON array of strings. */
    private static List<String> parseOptions(String text) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Malformed stored text is rethrown unchecked, so a bad row fails the constructor
            // instead of giving an empty list.
            throw new IllegalStateException(e);
        }
        return list;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Favorites.ENTRY_ID, entryId);
        values.put(Favorites.SUBJECT_NAME, subjectName);
        values.put(Favorites.SUBJECT_ID, subjectId);
        values.put(Favorites.QUESTION, question);
        // Stored as a JSON array string, the form parseOptions reads back.
        values.put(Favorites.OPTIONS, new JSONArray(options).toString());
        values.put(Favorites.TIME, time);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash both use entryId alone, so lookups in sets and lists match entries
        // whatever their time or text; entryId must not be null.
        return o instanceof FavoriteEntry && entryId.equals(((FavoriteEntry) o).entryId);
    }

    @Override
    public int hashCode() {
        return entryId.hashCode();
    }
}
