/*
 * Shows a two-button prompt in the message box theme. On share, it starts the platform chooser
 * with a plain-text send intent built from the content's title, text and target URL. setContent
 * and setShareListener must both be called before a button is tapped, because onClick reads both.
 */
package com.jalrevex.math.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.education.j.senior.R;
import com.jalrevex.math.module.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Asks whether to share the content; sharing goes through the platform's send chooser. The listener
 * hears 200 once the chooser is open, 40000 when the user cancels.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private ShareContent content;
    private SnsPostListener listener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.Theme_MessageBox);
        this.activity = activity;
    }

    public void setContent(ShareContent content) {
        this.content = content;
    }

    public void setShareListener(SnsPostListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first on either button, so it closes whether the user cancels or
        // shares.
        dismiss();
        if (v.getId() == R.id.btn_cancel) {
            // Cancel reports code 40000 without ever calling onStart.
            listener.onComplete(SHARE_MEDIA.GENERIC, 40000, null);
            return;
        }
        listener.onStart();
        // The body text is the content text, a space, then the URL, so text Hello and URL x give
        // "Hello x". The title serves as both subject and chooser title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getText() + " " + content.getTargetUrl());
        activity.startActivity(Intent.createChooser(send, content.getTitle()));
        // Success is reported as soon as the chooser is started, so this code cannot know whether
        // the user then picks a target.
        listener.onComplete(SHARE_MEDIA.GENERIC, 200, null);
    }
}
