/*
 * Drives the home screen: a banner pager sized to the screen width, four action buttons that open
 * photo search, composition search, favorites and history, and a header that toggles the host's
 * drawer. The host activity must implement HomeCallback. As a BannerCallback it serves the child
 * banner fragments: it reports login and drawing state and routes their startActivityForResult
 * calls. It does this by packing the child's position into the request code, which
 * onActivityResult unpacks to deliver the result back to that child. Banners are fetched through a
 * single Volley request held in bannerRequest.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.Request;
import com.education.j.senior.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.api.SearchRequests;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.widget.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.zyt.common.BaseFragment;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, BannerCallback {

    private View searchPhotoView;
    private View searchCompositionView;
    private View favoriteView;
    private View historyView;
    private View drawerIconView;
    private View titleView;
    private View newLabelView;
    
    // static home fragment
    public static Fragment newInstance() {
        return new HomeFragment();
    }
    
    private HomeCallback callback;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof HomeCallback)) {
            throw new IllegalArgumentException("The activity that contains this fragment should implements HomeFragment#Callback");
        }
        callback = (HomeCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // load the view contents
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    
    /**
     * Starts false and is not assigned anywhere in this class.
     */
    boolean enabled;
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private Request<?> bannerRequest;
    private AutoScrollViewPager bannerPager;
    
    /**
     * Keeps at most one banner request. A held one is cancelled before it is replaced, as in
     * onDestroy.
     */
    private void loadBanners() {
        
        if (bannerRequest != null) {
            bannerRequest.cancel();
        }
        // The request is built for the application's current grade, so the banners follow
        // whichever grade is stored there.
        bannerRequest = SearchRequests.getInstance().createBannerRequest(JalrevexApplication.getInstance().getGrade(), new BannerResponseListener(this));
        SearchRequests.getInstance().getRequestQueue().add(bannerRequest);
    }
    
    /**
     * Starts at 2, and refreshBanners touches the adapter only when the count is above 2.
     */
    int bannerCount = 2;
    
    final void refreshBanners() {
        if (bannerCount > 2) {
            bannerPager.getAdapter().notifyDataSetChanged();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so the badge reflects messages that arrived while another screen
        // was in front.
        newLabelView.setVisibility(callback.hasNewMessage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.getInstance().release();
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
    }
    
    /**
     * open photo search
     */
    private void openPhotoSearch() {
        // Each open method records events with the Analytics trackers and MobclickAgent first,
        // then starts its activity with a slide-in-from-right transition.
        Analytics.getInstance().getHomeTracker().onPhotoSearchClick();
        Analytics.getInstance().getCameraTracker().onCameraOpen();
        MobclickAgent.onEvent(getActivityContext(), "camera_all", "主页拍照按钮");
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "拍照搜题");
        MobclickAgent.onEvent(getActivityContext(), "homepage_camera");
        startActivity(new Intent(getActivityContext(), CameraActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * open composition search
     */
    private void openCompositionSearch() {
        Analytics.getInstance().getHomeTracker().onCompositionSearchClick();
        MobclickAgent.onEvent(getActivityContext(), "input_homepage");
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "搜作文");
        MobclickAgent.onEvent(getActivityContext(), "homepage_zuowen");
        startActivity(new Intent(getActivityContext(), InputActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * open favorites
     */
    private void openFavorites() {
        Analytics.getInstance().getHomeTracker().onRecordClick();
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "错题本");
        MobclickAgent.onEvent(getActivityContext(), "homepage_wrong");
        // Favorites open the same way, but pass favorite=true and ACTION_SEND to FavoriteActivity.
        startActivity(new Intent(getActivityContext(), FavoriteActivity.class).putExtra("favorite", true)
                .setAction(Intent.ACTION_SEND));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * open history
     */
    private void openHistory() {
        Analytics.getInstance().getHomeTracker().onRecordClick();
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "历史记录");
        MobclickAgent.onEvent(getActivityContext(), "homepage_history");
        startActivity(new Intent(getActivityContext(), HistoryActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private View guideView;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View pager = findView(R.id.banners);
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        // The banner is the full screen width at a 680:400 ratio; on a 1080-pixel screen its
        // height is 1080*400/680 = 635.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = lp.width * 400 / 680;
        pager.setLayoutParams(lp);
        newLabelView = findView(R.id.ab_new_label);
        drawerIconView = findView(R.id.ab_drawer_icon);
        titleView = findView(R.id.ab_title);
        titleView.setOnClickListener(this);
        drawerIconView.setOnClickListener(this);
        // initialize action buttons
        searchPhotoView = findView(R.id.action_search_photo);
        searchCompositionView = findView(R.id.action_search_composition);
        favoriteView = findView(R.id.action_favorite);
        historyView = findView(R.id.action_history);
        searchPhotoView.setOnClickListener(this);
        searchCompositionView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        // The preference defaults to false, so the guide overlay is inflated only on the first
        // run. The flag is written before inflating, so later view creations skip the guide.
        if (!getPreferences().getBoolean("isFirstTimeInMain", false)) {
            getPreferences().edit().putBoolean("isFirstTimeInMain", true).apply();
            ViewStub vs = (ViewStub) findView(R.id.vs_guider);
            guideView = vs.inflate();
            guideView.setOnClickListener(this);
        }
        bannerPager = (AutoScrollViewPager) findView(R.id.pager);
        // Pages advance every 4000 ms.
        bannerPager.startAutoScroll(4_000);
        bannerPager.setInterval(4_000);
        CirclePageIndicator indicator = (CirclePageIndicator) findView(R.id.indicator);
        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(this, getChildFragmentManager());
        bannerPager.setAdapter(bannerAdapter);
        indicator.setViewPager(bannerPager);
        // load banners.
        loadBanners();
    }

    @Override
    public void onClick(View v) {
        if (v == searchPhotoView) {
            openPhotoSearch();
        } else if (v == searchCompositionView) {
            openCompositionSearch();
        } else if (v == favoriteView) {
            openFavorites();
        } else if (v == historyView) {
            openHistory();
        } else if (v == titleView 
                || v == drawerIconView) {
            callback.toggleDrawer();
        } else if (v == guideView) {
            guideView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void startChildActivity(Fragment f, Intent i, int requestCode) {
        // Because + binds tighter than <<, the code is ((position + 1) << 8) + requestCode: a
        // child at position 2 asking for code 5 sends 773. requestCode must stay below 256 to come
        // back intact. A fragment not in the list has index -1, which leaves just requestCode, and
        // onActivityResult passes that to super.
        startActivityForResult(i, ((getChildFragmentManager().getFragments().indexOf(f)) + 1 << 8) + requestCode);
    }
    
    @Override
    public boolean isLogin() {
        // Logged in means a non-empty saved token.
        return !getPreferences().getString("token", "").isEmpty();
    }

    @Override
    public boolean hasDrawn() {
        Cursor c = getActivityContext().getContentResolver().query(HistoryContract.USER_URI,
                new String[]{HistoryContract.Users.HAS_DRAWN}, null, null, null);
        try {
            // True only when the users query returns a first row whose HAS_DRAWN column is 1; the
            // cursor is closed in finally on every path.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean isHomeShown() {
        return callback.isHomeShown();
    }
     
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses startChildActivity: 773 >> 8 gives 3, so position 2, and 773 & 255 gives back
        // 5. Codes with no high bits, or with a position outside the current child list, go to
        // super.
        int index = requestCode >> 8;
        if (index != 0) {
            index--;
            List fragments = getChildFragmentManager().getFragments();
            if (index >= 0 && index < fragments.size()) {
                ((Fragment) fragments.get(index)).onActivityResult(requestCode & 255, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
