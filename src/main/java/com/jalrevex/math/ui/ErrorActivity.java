/*
 * Shows the error screen for a failed search, using the History entry and the error_code passed in
 * the intent extras. The code "no_network" shows a no-signal image and a network-settings button,
 * "network_error" shows an error image and a redo-search button, and any other code keeps the
 * layout's defaults. When a result for request code 1 returns, the activity checks the network
 * again and either retries the search in ResultActivity or shows the no-network state once more.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.education.j.senior.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.module.History;

public class ErrorActivity extends SwipableActivity {
    private History history;
    private ImageView errorImage;
    private ImageView redoSearchButton;

    private void showNetworkError() {
        this.errorImage.setImageResource(R.drawable.error_signal_error);
        this.redoSearchButton.setImageResource(R.drawable.redo_search);
        // Only the network-error state sets this light grey background.
        findViewById(R.id.error_root).setBackgroundColor(Color.argb(255, 240, 240, 240));
        this.redoSearchButton.setOnClickListener(new RedoSearchClickListener(this));
    }

    /**
     * Sends the saved search key and image path, or null for both when there is no history, to
     * ResultActivity. CLEAR_TOP brings an existing ResultActivity to the front instead of stacking
     * a new one. finish removes this screen from the back stack, and the animation slides back the
     * other way.
     */
    final void navigateToResult() {
        Intent intent = new Intent(getActivityContext(), ResultActivity.class);
        intent.putExtra("search_key", this.history != null ? this.history.searchKey : null);
        intent.putExtra("args-image-path", this.history != null ? this.history.imagePath : null);
        intent.putExtra("ocr_result", true);
        intent.putExtra("search_data_type", 3);
        intent.putExtra("subjectID", 0);
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showNoNetwork() {
        this.errorImage.setImageResource(R.drawable.error_nosignal);
        this.redoSearchButton.setImageResource(R.drawable.network_setting);
        this.redoSearchButton.setOnClickListener(new NetworkSettingClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != 1) {
            return;
        }
        if (JalrevexApplication.getInstance().isNetworkAvailable()) {
            navigateToResult();
        } else {
            showNoNetwork();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        super.initSwipeBack();
        this.errorImage = (ImageView) findViewById(R.id.error_img);
        this.redoSearchButton = (ImageView) findViewById(R.id.redo_search_btn);
        findViewById(R.id.takephoto_btn).setOnClickListener(new TakePhotoClickListener(this));
        findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.header_text).setOnClickListener(new HeaderClickListener(this));
        Intent intent = getIntent();
        this.history = (History) intent.getExtras().get("HistoryEntity");
        // The value is read with toString, so a missing error_code extra fails here.
        String errorCode = intent.getExtras().get("error_code").toString();
        if ("no_network".equals(errorCode)) {
            showNoNetwork();
        } else if ("network_error".equals(errorCode)) {
            showNetworkError();
        }
    }
}
