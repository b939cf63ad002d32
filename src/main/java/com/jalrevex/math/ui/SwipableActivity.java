package com.jalrevex.math.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.HeaderViewListener;
import com.zyt.common.BaseActivity;

/** A screen that a rightward swipe closes, with an optional header whose left button goes back. */
public class SwipableActivity extends BaseActivity {

    private GestureDetector swipeDetector;

    /** After this, a fling to the right that is wider than tall goes back. */
    protected void initSwipeBack() {
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY()) && velocityX > 0) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /** Binds the layout's R.id.header: its left button goes back, its title is the screen's. */
    protected void initHeader() {
        HeaderSearchView header = (HeaderSearchView) findViewById(R.id.header);
        header.setTitle(getTitle());
        header.setSearchListener(new HeaderViewListener() {
            @Override
            public void onLeftViewClick(TextView tv, boolean hasFocus) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector != null && swipeDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
