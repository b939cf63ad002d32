/*
 * Lists past searches and reloads them on every fragment resume through a HistoryLoadTask,
 * cancelling any earlier task so that only the newest load runs. Tapping an entry opens a result
 * screen: type 1 entries carry a subject and search key, other entries also carry image paths and
 * OCR flags. Image display options and month names are prepared when the view is created.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.education.j.senior.R;
import com.jalrevex.math.module.History;
import com.jalrevex.math.widget.ContentView;
import com.jalrevex.math.widget.HeaderSearchView;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.Lists;

import java.util.List;

public class HistoryFragment extends BaseFragment {
    ContentView contentView;
    HistoryDataSource dataLoader;
    HistoryAdapter historyAdapter;
    /**
     * Final, so the list object itself is never replaced.
     */
    final List historyItems = Lists.newArrayList();
    boolean dividerHeightSet = false;
    boolean longPressed = false;
    private HistoryLoadTask loadTask;
    DisplayImageOptions displayOptions;
    String[] chineseMonths;

    public void reloadHistory() {
        // Cancelling first keeps an older, slower load from finishing after the new one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new HistoryLoadTask(this);
        loadTask.start(new Void[0]);
    }

    protected void openHistory(final History history) {
        // Type 1 opens with subject and search key; subject id 99 goes to CompositionActivity and
        // every other subject to ResultActivity.
        if (1 == history.type) {
            Intent intent;
            if (history.subjectId == 99) {
                intent = new Intent(getActivityContext(), CompositionActivity.class);
            } else {
                intent = new Intent(getActivityContext(), ResultActivity.class);
            }
            intent.putExtra("subjectID", history.subjectId);
            intent.putExtra("search_key", history.searchKey);
            // CLEAR_TOP reuses an existing instance of the target activity in the task by
            // finishing the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_SEND);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Any other type reopens ResultActivity with the stored image paths, the OCR flag,
            // data type 3, the language and an isHistory marker.
            Intent intent = new Intent(getActivityContext(), ResultActivity.class);
            intent.putExtra("subjectID", history.subjectId);
            intent.putExtra("search_key", history.searchKey);
            intent.putExtra("ocr_result", true);
            intent.putExtra("search_data_type", 3);
            intent.putExtra("args-image-path", history.imagePath);
            intent.putExtra("args-raw-image-path", history.rawImagePath);
            intent.putExtra("isHistory", true);
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("language", history.language);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled after super.onDestroy and the reference is dropped.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads on every resume, so entries added elsewhere appear.
        reloadHistory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) findView(R.id.content_container);
        ListView listView = (ListView) findView(R.id.content);
        historyAdapter = new HistoryAdapter(this);
        listView.setAdapter(historyAdapter);
        HeaderSearchView headerView = (HeaderSearchView) findView(R.id.header);
        headerView.setSearchListener(new HistoryHeaderListener(this));
        // Starts from the simple defaults, then decodes with power-of-two sampling into ALPHA_8
        // bitmaps, which use one byte per pixel.
        displayOptions = new DisplayImageOptions.Builder().cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ALPHA_8).build();
        chineseMonths = getResources().getStringArray(R.array.chinese_months);
    }
}
