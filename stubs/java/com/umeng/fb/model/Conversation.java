/*
 * Stand-in for the Umeng feedback SDK's conversation, which no public registry serves. Replies are
 * kept on the device as a JSON array in SharedPreferences; there is no developer side, so a sync
 * only marks the user's new replies as sent.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    /** Told the outcome of a sync. */
    public interface SyncListener {
        void onReceiveDevReply(List<Reply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private static final String KEY = "replies";
    private final SharedPreferences store;
    private final List<Reply> pending = new ArrayList<Reply>();

    public Conversation(Context context) {
        store = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public void addUserReply(String content) {
        pending.add(new Reply(content, System.currentTimeMillis()));
    }

    /** The stored replies, oldest first. */
    public List<Reply> getReplyList() {
        List<Reply> replies = new ArrayList<Reply>();
        try {
            JSONArray array = new JSONArray(store.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.getString("content"), o.getLong("created_at")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return replies;
    }

    /** Stores the new replies and tells the listener. */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>(pending);
        pending.clear();
        try {
            JSONArray array = new JSONArray(store.getString(KEY, "[]"));
            for (Reply r : sent) {
                array.put(new JSONObject().put("content", r.content).put("created_at", r.created_at));
            }
            store.edit().putString(KEY, array.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onReceiveDevReply(new ArrayList<Reply>());
        listener.onSendUserReply(sent);
    }
}
