/*
 * Lays out a horizontal settings row in code. A label, read once from the leftText XML attribute,
 * takes all spare width. A value text and an image follow it, and the image stays hidden until one
 * of the image setters shows it. Padding and image size scale with screen density.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.education.j.senior.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A settings row: its label (XML leftText) on the left, a value text or an image on the right.
 */
public class PreferenceItem extends LinearLayout {

    private final TextView leftView;
    private final TextView rightView;
    private final ImageView rightImage;

    public PreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 16 dp in pixels. At density 2.0 it gives 32 px, and the image below becomes 96
        // px square.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItem);
        leftView = new TextView(context);
        leftView.setText(a.getString(R.styleable.PreferenceItem_leftText));
        // The typed array is recycled as soon as the label is read, since nothing else needs it.
        a.recycle();
        // Width 0 with weight 1 makes the label fill whatever the value text and image leave,
        // which pushes them to the right edge.
        addView(leftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        addView(rightView);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(padding * 3, padding * 3));
    }

    public String getLeftText() {
        return leftView.getText().toString();
    }

    public String getRightText() {
        return rightView.getText().toString();
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    /** An image file path or url. */
    public void setRightImage(String uri) {
        // The image setters show the image but never hide the value text, so text and image may
        // appear together.
        rightImage.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(uri.startsWith("/") ? "file://" + uri : uri, rightImage);
    }

    public void setRightImageResource(int resId) {
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }
}
