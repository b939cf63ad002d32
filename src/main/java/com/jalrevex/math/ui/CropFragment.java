/*
 * Sits between capture and result in the camera flow. The host holds the bitmap; this screen only
 * shows it and hands it to CompressTask.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.education.j.senior.R;
import com.zyt.common.BaseFragment;

/**
 * Shows the host's picked or captured bitmap. Confirm compresses it and opens the result; back
 * returns to the capture screen. The host activity must implement CameraCallback.
 */
public class CropFragment extends BaseFragment implements View.OnClickListener {

    CameraCallback callback;
    private View backView;
    private View confirmView;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement CameraCallback.
        callback = (CameraCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onClick tells the two taps apart by comparing against the views kept here.
        backView = findView(R.id.crop_back);
        confirmView = findView(R.id.crop_confirm);
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * The bitmap is set on every resume rather than once, so coming back here after a new capture
     * shows the host's latest bitmap.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        ImageView imageView = findView(R.id.crop_image);
        imageView.setImageBitmap(callback.getBitmap());
    }

    @Override
    public void onClick(View v) {
        // The task compresses off the main thread. The bitmap is read from the host at tap time.
        if (v == confirmView) {
            // Photo search sends the picture for text recognition.
            taskExecutor.execute(new CompressTask(this, callback.getBitmap(), true));
        } else if (v == backView) {
            onFragmentBackPressed();
        }
    }

    /**
     * Always returns true, because it always handles back by switching to the capture screen.
     */
    @Override
    public boolean onFragmentBackPressed() {
        callback.showCaptureFragment();
        return true;
    }
}
