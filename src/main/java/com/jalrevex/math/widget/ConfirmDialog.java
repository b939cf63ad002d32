/*
 * Dialog that builds its whole layout in code: a vertical white panel holding the title, the
 * message and a row of two equal-width buttons. Both buttons share one click handler, which
 * dismisses the dialog and then reports which button was hit. The label setters can change the
 * buttons' text after construction.
 */
package com.jalrevex.math.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.education.j.senior.R;

/**
 * A title, a message and two buttons in the order DialogButtons gives. Each button dismisses it and
 * hands it to the listener, OK as BUTTON_POSITIVE and cancel as BUTTON_NEGATIVE.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final DialogInterface.OnClickListener listener;
    private final Button okButton;
    private final Button cancelButton;
    protected final LinearLayout content;

    public ConfirmDialog(Context context, DialogButtons buttons, String title, String message,
            DialogInterface.OnClickListener listener) {
        super(context, R.style.Theme_MessageBox);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        // The padding is 16dp (32px at density 2) and is used around the panel and above and below
        // the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.white));
        content.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        content.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, padding, 0, padding);
        content.addView(messageView);
        LinearLayout bar = new LinearLayout(context);
        okButton = new Button(context);
        // The platform ids button1 and button2 are given to OK and cancel, so each view can be
        // looked up by id.
        okButton.setId(android.R.id.button1);
        okButton.setText(R.string.btn_ok);
        cancelButton = new Button(context);
        cancelButton.setId(android.R.id.button2);
        cancelButton.setText(R.string.btn_cancel);
        // Width 0 with weight 1 splits the row evenly between the two buttons; both share this one
        // params object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // OK_CANCEL puts OK to the left of cancel; CANCEL_OK, or a null value, puts cancel first.
        bar.addView(buttons == DialogButtons.OK_CANCEL ? okButton : cancelButton, lp);
        bar.addView(buttons == DialogButtons.OK_CANCEL ? cancelButton : okButton, lp);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        content.addView(bar);
        setContentView(content);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener sees it closed; with a
        // null listener a click only closes it.
        dismiss();
        if (listener != null) {
            listener.onClick(this, v == okButton ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
