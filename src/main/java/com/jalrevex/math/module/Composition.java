/*
 * Value read from one JSON object of the composition search answer. A missing key leaves "" in a
 * text field and 0 in wordCount, so none of the fields is null.
 */
package com.jalrevex.math.module;

import org.json.JSONObject;

/**
 * One composition found by the composition search.
 */
public class Composition {

    public final String title;
    public final String content;
    public final String grade;
    public final String subject;
    public final String words;
    public final int wordCount;
    public final String srcUrl;
    public final String remark;

    public Composition(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        grade = json.optString("grade");
        subject = json.optString("subject");
        words = json.optString("words");
        wordCount = json.optInt("wordCount");
        srcUrl = json.optString("srcUrl");
        remark = json.optString("remark");
    }
}
