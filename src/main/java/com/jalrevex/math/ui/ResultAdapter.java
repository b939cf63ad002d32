/*
 * Binds each answer object from the search JSON array to a list row and turns its HTML fields into
 * text. Each row's favourite button is tagged with its position, and onClick hands that answer to
 * ResultActivity.addFavorite.
 */
package com.jalrevex.math.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.education.j.senior.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answers of a question search; each row's favourite button adds its answer to the favourites.
 */
class ResultAdapter extends BaseAdapter implements View.OnClickListener {

    final ResultActivity activity;
    /**
     * Starts as an empty array, so getCount is 0 until setData runs.
     */
    private JSONArray answers = new JSONArray();

    ResultAdapter(ResultActivity activity) {
        this.activity = activity;
    }

    void setData(JSONArray answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answers.length();
    }

    @Override
    public Object getItem(int position) {
        return answers.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false);
        }
        JSONObject answer = answers.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.result_question)).setText(
                Html.fromHtml(answer.optString("question") + answer.optString("options")));
        ((TextView) convertView.findViewById(R.id.result_answer)).setText(Html.fromHtml(answer.optString("answer")));
        View favorite = convertView.findViewById(R.id.result_favorite);
        // The tag is reset on every bind, so a recycled row always points at its current position.
        favorite.setTag(position);
        favorite.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        activity.addFavorite((JSONObject) getItem((Integer) v.getTag()));
    }
}
