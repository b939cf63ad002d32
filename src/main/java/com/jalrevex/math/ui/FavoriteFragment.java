/*
 * Shows saved favorite questions in one WebView per subject, where index 0 holds every favorite
 * and indices 1 to 10 hold one subject each; the SUBJECT_* constants index the parallel webViews,
 * pageLoaded and favoritesBySubject tables. Selecting a subject either reveals its WebView or,
 * when its list is empty, shows a loading cover, starts a FavoriteLoadTask and loads the bundled
 * favorite.html page. The page calls back through the @JavascriptInterface methods, which are
 * exposed as "JYTouch", and pulls pending markup once through getHtmlData. A local broadcast
 * receiver listens for the add and remove actions, and work arriving from script threads is posted
 * to handler before it touches views.
 */
package com.jalrevex.math.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.module.FavoriteEntry;
import com.jalrevex.math.util.QuestionFormatter;
import com.zyt.common.BaseFragment;
import com.zyt.common.NamedTask;
import com.zyt.common.util.Lists;
import com.zyt.common.util.SparseArrays;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FavoriteFragment extends BaseFragment {
    public static final String TAG = "Favorite";
    public static final String INTENT_EXTRA_FAVORITE = "favorite";
    public static final String ACTION_ADD_FAVORITE = "com.jalrevex.math.favorite.ACTION_ADD";
    public static final String ACTION_REMOVE_FAVORITE = "com.jalrevex.math.favorite.ACTION_DELETE";

    public static final int SUBJECT_ALL_INDEX = 0;
    public static final int SUBJECT_MATH_INDEX = 1;
    public static final int SUBJECT_PHY_INDEX = 2;
    public static final int SUBJECT_CHEM_INDEX = 3;
    public static final int SUBJECT_BIO_INDEX = 4;
    public static final int SUBJECT_GEO_INDEX = 5;
    public static final int SUBJECT_WRI_INDEX = 6;
    public static final int SUBJECT_ENG_INDEX = 7;
    public static final int SUBJECT_HIS_INDEX = 8;
    public static final int SUBJECT_POL_INDEX = 9;
    public static final int SUBJECT_CHIN_INDEX = 10;
    public static final int TOTAL_SUBJECTS_COUNT = 11;

    /**
     * Registered in onCreateView and unregistered in onDestroy for the two favorite actions
     * declared above.
     */
    private final BroadcastReceiver changeReceiver = new FavoriteChangeReceiver(this);
    private ProgressBar progressBar;
    private View coverView;
    private View emptyView;
    View subjectContainer;
    TextView subjectView;
    ImageView subjectTriangle;
    PopupWindow subjectPopup;
    /**
     * Maps subject names to indices and supplies the per-subject state whose dirty flag onResume
     * checks.
     */
    final SubjectListAdapter subjectAdapter = new SubjectListAdapter();
    /**
     * Non-null while a detail request is pending; onResume resets it, so at most one showDetail
     * task is submitted per visit.
     */
    NamedTask detailTask;
    /**
     * Per-item markup with $...$ placeholders that buildHtml fills; it must be set before
     * buildHtml runs.
     */
    String htmlTemplate;
    /**
     * Markup waiting for the page; getHtmlData hands it over once and clears it.
     */
    String htmlData;

    /**
     * Indexed by the SUBJECT_* constants; pageLoaded[i] is set when page i finishes and cleared
     * when its subject is marked dirty, so the asset page is reloaded only when needed.
     */
    final WebView[] webViews = new WebView[TOTAL_SUBJECTS_COUNT];
    final boolean[] pageLoaded = new boolean[TOTAL_SUBJECTS_COUNT];
    /**
     * One List of FavoriteEntry per subject index, created in onCreateView; an empty list means
     * that subject still needs loading.
     */
    final SparseArray favoritesBySubject = SparseArrays.newSparseArray();

    int currentSubject = 0;
    private FavoriteLoadTask loadTask;

    // 读取raw资源文件为字符串
    private String readRawResource(int resId) {
        // Returns the text with every line followed by a newline, including the last; if reading
        // fails the result stays empty because it is assigned only after the loop completes.
        String result = "";
        InputStream inputStream = getResources().openRawResource(resId);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder("");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            result = sb.toString();
        } catch (IOException e) {
        } finally {
            // Closing in finally releases the stream after both success and failure; errors from
            // close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // 将模板和详情合成H5页面字符串
    String buildHtml(List<FavoriteEntry> favorites) {
        // A null or empty list yields an empty page fragment.
        if (Lists.isEmpty(favorites)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (FavoriteEntry favorite : favorites) {
            if (favorite != null) {
                // Rewrites entry.question in place before it is formatted into the item.
                prependImageHost(favorite);
                String favoriteItem = htmlTemplate.replace("$entry-id-placeholder$", favorite.entryId);
                favoriteItem = favoriteItem.replace("$subject-placeholder$", favorite.subjectName);
                favoriteItem = favoriteItem.replace("$subject-id-placeholder$", "" + favorite.subjectId);
                favoriteItem = favoriteItem.replace("$question-placeholder$", QuestionFormatter.format(favorite.question));
                favoriteItem = favoriteItem.replace("$subject-type-placeholder$", "");
                // The "yyyyDDD" pattern gives the year followed by a three-digit day of year, so
                // the two integers match only when the favorite's time falls on today's calendar
                // day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyDDD", Locale.CHINA);
                boolean sameDay = Integer.parseInt(formatter.format(favorite.time))
                        == Integer.parseInt(formatter.format(new Date()));
                // Same-day items show a clock time such as 09:30; older ones show the month and
                // day.
                formatter = sameDay ? new SimpleDateFormat("HH:mm", Locale.CHINA) : new SimpleDateFormat("M月d日", Locale.CHINA);
                favoriteItem = favoriteItem.replace("$time-placeholder$", formatter.format(new Date(favorite.time)));
                // The option block is built only when there is at least one option; otherwise the
                // placeholder is removed.
                if (favorite.options != null && favorite.options.size() > 0) {
                    StringBuilder options = new StringBuilder();
                    options.append("<div class=\"option history-option\">");
                    for (int i = 0; i < favorite.options.size(); i++) {
                        options.append("<div class=\"non-wrap\">");
                        options.append("<span class=\"option-code\">");
                        // Letters follow position: index 0 gives "A." and index 2 gives "C.".
                        options.append((char) ('A' + i) + ".");
                        options.append("</span>");
                        options.append("<span class=\"option-item\">");
                        options.append(QuestionFormatter.format(favorite.options.get(i)));
                        options.append("</span>");
                        options.append("</div>");
                    }
                    options.append("</div>");
                    favoriteItem = favoriteItem.replace("$option-placeholder$", options.toString());
                } else {
                    favoriteItem = favoriteItem.replace("$option-placeholder$", "");
                }
                builder.append(favoriteItem);
            }
        }
        return builder.toString();
    }

    // 学科选择
    final void showSubjectPopup() {
        // Inflated against the fragment root without attaching, so the root's layout params apply
        // but the view is not added to the hierarchy.
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.subject_pop_layout, (ViewGroup)
                getView(), false);
        ListView list = (ListView) view.findViewById(R.id.lv_subject);
        list.setAdapter(subjectAdapter);
        list.setDivider(new ColorDrawable(getResources().getColor(R.color.subject_divider)));
        list.setDividerHeight(2);
        list.setOnItemClickListener(new SubjectItemClickListener(this));
        subjectPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable, so a tap outside dismisses
        // the popup and fires the dismiss listener.
        subjectPopup.setFocusable(true);
        subjectPopup.setOutsideTouchable(true);
        subjectPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        subjectPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    void selectSubject(int index) {
        // Hides the previous WebView only on an actual switch; reselecting the same index leaves
        // it alone.
        if (currentSubject != index) {
            webViews[currentSubject].setVisibility(View.GONE);
        }
        // A load running for another subject is cancelled so its result cannot land on the wrong
        // page.
        if (loadTask != null && loadTask.subjectIndex != index) {
            loadTask.cancel(true);
        }
        if (Lists.isEmpty((List<?>) favoritesBySubject.get(index))) {
            webViews[index].setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Reuses a task already loading this subject; a new one is started when none exists or
            // the existing one belongs elsewhere, was cancelled or has finished.
            if (loadTask == null || loadTask.subjectIndex != index || loadTask.isCancelled() || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new FavoriteLoadTask(this, index);
                loadTask.start(new Integer[0]);
            }
            // The asset page is loaded once per WebView, and onPageFinished sets the flag.
            if (!pageLoaded[index]) {
                webViews[index].loadUrl("file:///android_asset/favorite.html");
            }
        } else {
            webViews[index].setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // Updated last, so the checks above still see the previously shown subject.
        currentSubject = index;
    }

    /**
     * Expanding animates rotation from 180 to 0 degrees and collapsing from 0 to 180, each over
     * 300 ms.
     */
    static void rotateArrow(View view, boolean shouldExpand) {
        ObjectAnimator animator;
        if (shouldExpand) {
            animator = ObjectAnimator.ofFloat(view, "rotation", 180.0f, 0.0f);
        } else {
            animator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 180.0f);
        }
        animator.setDuration(300);
        animator.start();
    }

    // 删除收藏
    void removeFavorite(FavoriteEntry entry) {
        if (entry == null) {
            return;
        }
        // Removes the entry from every subject list that holds it, the all list included; if the
        // visible list ends up empty, refreshSubject switches to the empty view.
        for (int i = 0; i < favoritesBySubject.size(); i++) {
            List<FavoriteEntry> favorites = (List<FavoriteEntry>) favoritesBySubject.get(i);
            if (favorites.contains(entry)) {
                favorites.remove(entry);
            }
            if (favorites.size() == 0) {
                if (i == currentSubject) {
                    refreshSubject(currentSubject);
                }
            }
        }
        // Further handling is posted to handler as "REMOVE_FAVORITE" and runs after this method
        // returns.
        handler.post(new RemoveFavoriteRunnable(this, "REMOVE_FAVORITE", this, entry));
    }

    // 添加收藏
    void addFavorite(FavoriteEntry entry) {
        if (entry == null) {
            return;
        }
        // The all list always gets the entry at the front, so the newest shows first;
        // getSubjectIndex must return an index from 0 to 10.
        int subjectIndex = subjectAdapter.getSubjectIndex(entry.subjectName);
        ((List<FavoriteEntry>) favoritesBySubject.get(SUBJECT_ALL_INDEX)).add(0, entry);
        // A subject list is updated only if it is already populated; an empty one is left so that
        // selecting it starts a full load instead of showing just this entry.
        if (subjectIndex != SUBJECT_ALL_INDEX) {
            List<FavoriteEntry> favorites = (List<FavoriteEntry>) favoritesBySubject.get(subjectIndex);
            if (!Lists.isEmpty(favorites)) {
                favorites.add(0, entry);
            }
        }
        handler.post(new AddFavoriteRunnable(this, "ADD_FRAGMENT", this, entry));
    }

    // 刷新
    void refreshSubject(int index) {
        // Only the visible subject is redrawn; other indices are ignored.
        if (index == currentSubject) {
            coverView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (Lists.isEmpty((List<?>) favoritesBySubject.get(index))) {
                webViews[index].setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                webViews[index].setVisibility(View.VISIBLE);
                webViews[index].invalidate();
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    // 在题目的图片地址加上HTTP前缀
    private static void prependImageHost(FavoriteEntry entry) {
        // Finds the first "<img" and the first ".png", falling back to ".jpg", both
        // case-insensitively. When both exist and the text after src=" begins before the
        // extension, a fixed host prefix is inserted right there; for example <img src="/q/1.png">
        // gets the host placed just before /q/1.png. Any exception leaves the question unchanged.
        try {
            String question = entry.question;
            int entryStart = question.toLowerCase(Locale.ENGLISH).indexOf("<img");
            int entryEnd = question.toLowerCase(Locale.ENGLISH).indexOf(".png");
            if (entryEnd < 0) {
                entryEnd = question.toLowerCase(Locale.ENGLISH).indexOf(".jpg");
            }
            if (entryStart >= 0 && entryEnd >= 0) {
                int srcIndex = question.indexOf("src=\"", entryStart) + "src=\"".length();
                if (srcIndex < entryEnd) {
                    entry.question = question.substring(0, srcIndex) + "http://www.mathsite.example" + question.substring(srcIndex);
                } else {
                    entry.question = question;
                }
            }
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public String getHtmlData() {
        // Hands over pending markup once; a second call returns "" until new data is set.
        String htmlDataCopy = htmlData == null ? "" : htmlData;
        htmlData = null;
        return htmlDataCopy;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // One client is shared by all eleven views.
        FavoriteWebViewClient webViewClient = new FavoriteWebViewClient(this);
        int i = 0;
        for (WebView webView : webViews) {
            // The tag is the array index, the same index that onPageFinished uses for pageLoaded.
            webView.setTag(i);
            webView.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach this fragment's @JavascriptInterface methods under the name
            // "JYTouch".
            webView.addJavascriptInterface(this, "JYTouch");
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(webViewClient);
            ++i;
        }
    }

    @JavascriptInterface
    public void jsCallback() {
        // Interface calls arrive on a WebView background thread, so the work is posted to handler.
        handler.post(new JsCallbackRunnable(this, "Callback", this));
    }

    @JavascriptInterface
    public void loadNextFavorite() {
        // Starts a load for the visible subject unless one is already running for it; a stale task
        // is cancelled first.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED
                || loadTask.isCancelled() || loadTask.subjectIndex != currentSubject) {
            if (loadTask != null) {
                if (!loadTask.isCancelled()) {
                    loadTask.cancel(true);
                }
            }
            loadTask = new FavoriteLoadTask(this, currentSubject);
            loadTask.start(new Integer[0]);
        }
    }

    @JavascriptInterface
    public void showDetail(final int subjectIndex, final String detail) {
        // Further requests are ignored until onResume clears detailTask, so repeated taps open
        // only one detail.
        if (detailTask == null) {
            detailTask = new ShowDetailTask(this, "SHOW_DETAIL", this, subjectIndex, detail);
            taskExecutor.submit(detailTask);
        }
    }

    @JavascriptInterface
    public void onDataChanged(int subjectIndex) {
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists must exist before onViewCreated calls selectSubject, which reads them.
        for (int i = 0; i < TOTAL_SUBJECTS_COUNT; i++) {
            favoritesBySubject.put(i, new ArrayList<FavoriteEntry>());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADD_FAVORITE);
        filter.addAction(ACTION_REMOVE_FAVORITE);
        // Registered with the local broadcast manager, so only broadcasts sent inside this app's
        // process reach it.
        LocalBroadcastManager.getInstance(getActivityContext()).registerReceiver(changeReceiver, filter);
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        LocalBroadcastManager.getInstance(getActivityContext()).unregisterReceiver(changeReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back closes the host activity with a slide animation and reports the press as handled.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    public void onPageFinished(int tag, WebView view, String url) {
        // Set before the update is posted, so a later selectSubject does not load the asset again.
        pageLoaded[tag] = true;
        handler.post(new PageUpdateRunnable(this, "PAGE_UPDATE", this, view, tag));
    }

    @Override
    public void onResume() {
        super.onResume();
        detailTask = null;
        // If the visible subject is marked dirty, its list and loaded flag are reset and it is
        // selected again, which restarts both the data load and the page load.
        FavoriteSubjectState subjectState = subjectAdapter.getSubjectState(currentSubject);
        if (subjectState.dirty) {
            ((List<?>) favoritesBySubject.get(subjectState.subjectIndex)).clear();
            pageLoaded[subjectState.subjectIndex] = false;
            subjectState.dirty = false;
            selectSubject(subjectState.subjectIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slots are filled in SUBJECT_* order, and initWebView iterates every slot, so all must be
        // assigned before it runs.
        webViews[SUBJECT_ALL_INDEX] = (WebView) findView(R.id.favorite_webview);
        webViews[SUBJECT_MATH_INDEX] = (WebView) findView(R.id.math_webview);
        webViews[SUBJECT_PHY_INDEX] = (WebView) findView(R.id.phy_webview);
        webViews[SUBJECT_CHEM_INDEX] = (WebView) findView(R.id.chem_webview);
        webViews[SUBJECT_BIO_INDEX] = (WebView) findView(R.id.bio_webview);
        webViews[SUBJECT_GEO_INDEX] = (WebView) findView(R.id.geo_webview);
        webViews[SUBJECT_WRI_INDEX] = (WebView) findView(R.id.wri_webview);
        webViews[SUBJECT_ENG_INDEX] = (WebView) findView(R.id.eng_webview);
        webViews[SUBJECT_HIS_INDEX] = (WebView) findView(R.id.his_webview);
        webViews[SUBJECT_POL_INDEX] = (WebView) findView(R.id.pol_webview);
        webViews[SUBJECT_CHIN_INDEX] = (WebView) findView(R.id.chin_webview);
        initWebView();
        coverView = findView(R.id.cover_view);
        emptyView = findView(R.id.empty_view);
        TextView header = (TextView) findView(R.id.header_text);
        header.setText(R.string.title_favorite);
        header.setOnClickListener(new FavoriteHeaderClickListener(this));
        progressBar = (ProgressBar) findView(R.id.pb_loading);
        subjectView = (TextView) findView(R.id.tv_subject_view);
        subjectContainer = findView(R.id.tv_subject_container);
        subjectTriangle = (ImageView) findView(R.id.subject_triangle);
        subjectContainer.setOnClickListener(new SubjectContainerClickListener(this));
        // Runs last because selectSubject uses the cover, empty and progress views found above.
        selectSubject(SUBJECT_ALL_INDEX);
    }
}
