/*
 * Custom view that draws a green stroked square centred on the last point given to startFocus, and
 * draws nothing before the first call.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the focus square around the point last touched on the viewfinder. */
public class AutoFocusBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float halfSize;
    /**
     * -1 marks that there is no focus point; onDraw tests only focusX, so a negative x also hides
     * the box.
     */
    private int focusX = -1;
    private int focusY = -1;

    public AutoFocusBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // This is half of a 70dp side: at density 3 it is 105px, giving a 210px square.
        halfSize = 35 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GREEN);
    }

    /** Moves the square to (x, y), in this view's coordinates. */
    public void startFocus(int x, int y) {
        focusX = x;
        focusY = y;
        // invalidate schedules onDraw, so the square moves at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX >= 0) {
            canvas.drawRect(focusX - halfSize, focusY - halfSize, focusX + halfSize, focusY + halfSize, paint);
        }
    }
}
