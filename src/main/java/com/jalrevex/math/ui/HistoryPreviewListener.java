/*
 * Opens a dialog that shows one history entry at full size when the preview action in the
 * long-press popup is clicked. Type 1 entries show their whole text; other entries show the image
 * decoded from the local imagePath. The context and entry come from HistoryAdapter.onLongClick.
 * Tapping the dialog's outer layout closes it through PreviewCloseListener, and dismissal is
 * reported to PreviewDismissListener.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.module.History;

class HistoryPreviewListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final Context context;
    final History history;
    final PopupWindow popupWindow;
    
    HistoryPreviewListener(HistoryAdapter adapter, Context context, History history, PopupWindow popupWindow) {
        this.adapter = adapter;
        this.context = context;
        this.history = history;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        View root = View.inflate(context, R.layout.dialog_entry, null);
        final Dialog d = new Dialog(context, R.style.Theme_SourcePic);
        RelativeLayout rlLarge = (RelativeLayout) root.findViewById(R.id.rl_large);
        ImageView ivLarge = (ImageView) root.findViewById(R.id.iv_large_image);
        TextView tvLarge = (TextView) root.findViewById(R.id.tv_large_text);
        // Unlike the list cells, the text is not truncated here, and the image comes only from
        // imagePath, never from imageUrl.
        if (history.type == 1) {
            ivLarge.setVisibility(View.GONE);
            tvLarge.setVisibility(View.VISIBLE);
            tvLarge.setText(history.text);
        } else {
            tvLarge.setVisibility(View.GONE);
            ivLarge.setVisibility(View.VISIBLE);
            ivLarge.setImageBitmap(BitmapFactory.decodeFile(history.imagePath));
        }
        d.setContentView(root);
        d.show();
        // The close listener sits on the outer layout, so a tap anywhere on it closes the preview.
        rlLarge.setOnClickListener(new PreviewCloseListener(this, d));
        d.setOnDismissListener(new PreviewDismissListener(this));
    }

}
