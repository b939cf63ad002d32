/*
 * Backs a list of stored push notification records, newest first. The list is loaded from
 * PushRecordStore once when the adapter is built; addRecord puts new records at the top and
 * clearRecords empties both the list and the store. Each row shows a title, content and a time,
 * shortened to a clock time for records from the current day and to a month and day otherwise.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.push.PushRecord;
import com.jalrevex.math.push.PushRecordStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * May hold null if the store query returns null; getCount then reports 0 rows.
     */
    private List records;
    public PushRecordAdapter(Context context) {
        this.context = context;
        // Loaded only here; later store changes reach the list only through addRecord and
        // clearRecords.
        records = PushRecordStore.getInstance(this.context).query(1, 20, "");
    }

    public PushRecord getRecord(int position) {
        // A null list gives null; a position out of range throws.
        return records == null ? null : (PushRecord) records.get(position);
    }

    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
        // The store is cleared even when the list is null, then the view is told to redraw.
        PushRecordStore.getInstance(context).clear();
        notifyDataSetChanged();
    }

    public void addRecord(PushRecord record) {
        if (record != null) {
            if (records == null) {
                records = new ArrayList();
            }
            // Inserting at index 0 keeps the newest record first; the record is not written to the
            // store here.
            records.add(0, record);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so adding a record at the top changes every row's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushRecordViewHolder viewHolder;
        PushRecord item = (PushRecord) records.get(position);

        // A new row is inflated and its three TextViews are kept in its tag once, so recycled rows
        // skip findViewById.
        if (convertView == null) {

		convertView = LayoutInflater.from(context).inflate(
                R.layout.math_report_list_item, null);
            viewHolder = new PushRecordViewHolder();
            // 必须要在这里初始化item view
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_message_title);// 标题
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.tv_message_content);// 内容
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.tv_message_time);// 时间
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PushRecordViewHolder) convertView.getTag();
        }

        if (item != null) {
            viewHolder.title.setText(item.getTitle());
            viewHolder.content.setText(item.getContent());
            // Stored times must match yyyy-MM-dd HH:mm:ss; any other text is shown as stored.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = null;
            try {
                date = formatter.parse(item.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Year plus three-digit day of year, read as a single number, so two times give equal
            // numbers only when they fall on the same calendar day in the default time zone.
            SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyyDDD", Locale.CHINA);
            SimpleDateFormat timeFormatter;
            // Compares year and day-of-year. Records from the current day show HH:mm, for
            // example "14:20"; other records show the month and day in the form "M月d日".
            if (date != null && Integer.parseInt(dayFormatter.format(date)) == Integer.parseInt(dayFormatter.format(System.currentTimeMillis()))) {
                timeFormatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
            } else {
                timeFormatter = new SimpleDateFormat("M月d日", Locale.CHINA);
            }
            // When parsing failed, the stored text is shown unchanged.
            viewHolder.time.setText(date == null ? item.getTime() : timeFormatter.format(date));
        }

        return convertView;
    }
}
