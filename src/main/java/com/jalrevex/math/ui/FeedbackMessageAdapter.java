/*
 * Backs a list with the replies in FeedbackActivity.messages, reading the activity's list on each
 * call instead of keeping its own copy. Each row shows the reply's content and a time label chosen
 * per row.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.education.j.senior.R;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The conversation's replies in FeedbackActivity.messages, oldest first; today's show the time,
 * older ones the date.
 */
class FeedbackMessageAdapter extends BaseAdapter {

    private final FeedbackActivity activity;

    FeedbackMessageAdapter(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null message list counts as empty, so the list shows no rows until replies are set.
        return activity.messages == null ? 0 : activity.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.feedback_from_item, null);
        }
        Reply reply = (Reply) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(reply.content);
        // Pattern "D" formats the day of the year, so equal strings for the reply and for now pick
        // the time-only format; for example, day 45 for both gives "HH:mm", and a different day
        // gives the month-and-day pattern.
        SimpleDateFormat day = new SimpleDateFormat("D", Locale.CHINA);
        boolean today = day.format(reply.created_at).equals(day.format(System.currentTimeMillis()));
        SimpleDateFormat f = new SimpleDateFormat(today ? "HH:mm" : "M月d日", Locale.CHINA);
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(f.format(reply.created_at));
        return convertView;
    }
}
