/*
 * Feeds Composition rows to a list view, showing title, content, grade, subject and word count,
 * and colours the first match of the search keyword in each title red. setData replaces or extends
 * the items and sets the keyword together, then refreshes the list. getView reuses rows through a
 * CompositionViewHolder stored in each row's tag.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.module.Composition;
import com.zyt.common.util.Lists;

import java.util.List;

public class CompositionAdapter extends BaseAdapter {

	private final List items = Lists.newArrayList();
	private String keyword;

	/**
	 * With append false, the old items are dropped first; the keyword applies to every item shown,
	 * old and new.
	 */
	public void setData(List data, String keyword, boolean append) {
		if (!append)
			items.clear();
		items.addAll(data);
		this.keyword = keyword;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		CompositionViewHolder holder;
		if (convertView == null) {
			convertView =
					LayoutInflater.from(context).inflate(R.layout.composition_list_item, parent, false);
			holder = new CompositionViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.words = (TextView) convertView.findViewById(R.id.tv_words);
			holder.tagFirst = (TextView) convertView.findViewById(R.id.tv_tag_first);
			holder.tagSecond = (TextView) convertView.findViewById(R.id.tv_tag_second);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (CompositionViewHolder) convertView.getTag();
		}

		Composition composition = (Composition) getItem(position);
		String title = composition.title;
		// Highlight the keyword in the title.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(keyword)) {
			// Only the first occurrence is wrapped. A title "My summer" with keyword "summer"
			// gives index 3 and becomes "My <font color='#ff0000'>summer</font>".
			int indexOf = title.indexOf(keyword);
			if (indexOf != -1) {
				StringBuilder sb = new StringBuilder();
				if (indexOf > 0)
					sb.append(title.substring(0, indexOf));
				sb.append("<font color='#ff0000'>").append(keyword).append("</font>");
				if (indexOf + keyword.length() < title.length())
					sb.append(title.substring(indexOf + keyword.length()));
				title = sb.toString();
			}
		}
		// Every title goes through Html.fromHtml, so HTML-like markup in a title is rendered
		// rather than shown as text.
		holder.title.setText(Html.fromHtml(title));
		// Both tags and the divider line are hidden on every row.
		holder.tagFirst.setVisibility(View.GONE);
		holder.tagSecond.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);

		if (composition.content != null)
			holder.content.setText(composition.content);

		// Each optional field sets its visibility both ways, so a recycled row does not keep the
		// previous item's state.
		if (TextUtils.isEmpty(composition.grade)) {
			holder.grade.setVisibility(View.GONE);
		} else {
			holder.grade.setVisibility(View.VISIBLE);
			holder.grade.setText(composition.grade);
		}
		if (TextUtils.isEmpty(composition.subject)) {
			holder.subject.setVisibility(View.GONE);
		} else {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(composition.subject);
		}
		if (composition.wordCount <= 0) {
			holder.words.setVisibility(View.GONE);
		} else {
			holder.words.setVisibility(View.VISIBLE);
			holder.words.setText(String.format(context.getResources()
					.getString(R.string.composition_item_wordcnt), composition.wordCount));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
