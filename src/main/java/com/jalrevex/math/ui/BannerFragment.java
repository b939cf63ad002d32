/*
 * Shows one banner image inside a parent fragment and routes a tap on it by the banner's position.
 * newInstance stores the position in the arguments, onViewCreated reads it back to pick the image
 * and stores it as the image's tag, and onClick switches on that tag. Position 0 opens a help page
 * in BrowserActivity, 1 opens DetailActivity built from a fixed URL, and 2 starts the lottery
 * flow. That flow asks the parent, through BannerCallback, whether the user is logged in and has
 * already drawn, and opens a signed lottery URL in BrowserActivity when allowed.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.education.j.senior.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogButtons;
import com.jalrevex.math.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BannerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach from the parent fragment, so checkLottery relies on the fragment having been
     * attached under a BannerCallback parent.
     */
    BannerCallback callback;

    public static Fragment newInstance(int position) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        // onViewCreated reads this key back, and the value decides both the image and the click
        // action.
        args.putInt("args-banner-index", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param userToken the user's token, used to sign the query.
     * @return the signed query string.
     */
    private String buildQuery(String userToken) {
        // Builds, for example, actId=4&deviceId=<id>&channel=<ch>&key=<sig>. The signature covers
        // only the first three pairs, so key must be appended after signing; appending it earlier
        // would make it part of the signed text.
        StringBuilder sb = new StringBuilder();
        sb.append("actId=").append(4);
        JalrevexApplication app = JalrevexApplication.getInstance();
        sb.append("&deviceId=").append(app.getAndroidId());
        sb.append("&channel=").append(app.getChannel());
        // The trimmed signature is URL-encoded so any reserved characters in it survive inside the
        // query string.
        String signature = SignUtils.sign(sb.toString(), userToken).trim();
        try {
            sb.append("&key=").append(URLEncoder.encode(signature, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Holds the login prompt built in checkLottery; each new prompt replaces the previous dialog
     * in this field.
     */
    ConfirmDialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, a result other than RESULT_OK returns early and skips the superclass
        // call, while an OK result opens the lottery page.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            openLotteryPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openLotteryPage() {
        // With no stored token nothing is opened, since the query cannot be signed without it.
        String token = getPreferences().getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            String url = "https://www.study-portal.example/activity/rip/4?" + buildQuery(token);
            Intent i = new Intent(getActivityContext(), BrowserActivity.class);
            i.putExtra("url", url);
            i.putExtra("back_text", getString(R.string.lottery_title));
            i.putExtra("show_title", false);
            i.putExtra("not_show_share", true);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback comes from the parent fragment, not the activity; attaching under any other
        // parent throws IllegalArgumentException.
        if (getParentFragment() instanceof BannerCallback)
            callback = (BannerCallback) getParentFragment();
        else
            throw new IllegalArgumentException(
                    "The activity that contains BannerFragment should implements BannerFragment#Callback.");
    }

    private void checkLottery() {
        // Three outcomes: logged in and already drawn shows a long toast, logged in and not drawn
        // opens the page, and not logged in shows a cancel/OK dialog whose listener receives this
        // fragment.
        if (callback.isLogin()) {
            // has login, check lottery status.
            if (callback.hasDrawn()) {
                // already drawn.
                ToastUtil.makeText(getActivityContext(), R.string.only_one_chance_lottery, Toast.LENGTH_LONG).show();
            } else {
                // enable lottery.
                openLotteryPage();
            }
        } else {
            // we are not login
            dialog = new ConfirmDialog(getActivityContext(), DialogButtons.CANCEL_OK, getString(R.string.tips),
                    getString(R.string.login_can_lottery),
                    new LotteryDialogListener(this));
            dialog.setCancelText(R.string.btn_cancel);
            dialog.setOkText(R.string.login_immediately);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // All three analytics events fire on every click, before and regardless of the position
        // branch.
        Analytics.getInstance().banner().click();
        MobclickAgent.onEvent(getActivityContext(), "homepage_button_all", "banner点击总数");
        MobclickAgent.onEvent(getActivityContext(), "homepage_banner");
        // The tag is the Integer set in onViewCreated; positions other than 0, 1 and 2 do nothing
        // beyond the analytics events.
        switch ((Integer) v.getTag()) {
            case 0:
                Intent helpIntent = new Intent(getActivityContext(), BrowserActivity.class);
                helpIntent.putExtra("url",
                        "http://www.study-portal.example/html/app-capture-help.html" + "?");
                helpIntent.putExtra("back_text", getString(R.string.setting_search_cheats));
                helpIntent.putExtra("show_title", false);
                helpIntent.putExtra("not_show_share", true);
                startActivity(helpIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 1:
                String url = "http://www.study-portal.example/client/getPreviewChildInfo?topicID=65&childImgUrl=/upload/images/androidImg/20150829/5bb618e9321e3157ade6c7aac2eb4a84.jpg";
                Uri uri = Uri.parse(url);
                // An opaque URI has no query to read, so the click stops there; the fixed http URL
                // here is hierarchical and goes on.
                if (uri.isOpaque()) {
                    break;
                }
                // getQueryParameter returns null for a parameter the URL lacks, and those values
                // go into the extras as they are.
                String title = uri.getQueryParameter("title");
                String content = uri.getQueryParameter("cont");
                Intent intent = new Intent(getActivityContext(), DetailActivity.class);
                intent.putExtra("args-topic", true);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("search_key", "");
                intent.putExtra("subjectID", 99);
                intent.putExtra("srcUrl",
                                "http://www.study-portal.example/client/getPreviewChildInfo?topicID=65&childImgUrl=/upload/images/androidImg/20150829/5bb618e9321e3157ade6c7aac2eb4a84.jpg");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 2:
                checkLottery();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) findView(R.id.image);
        // Position 1 shows banner_2 and 2 shows banner_3; 0 or any other value keeps the
        // placeholder image.
        int position = getArguments().getInt("args-banner-index");
        // Stored on the view so onClick can branch without reading the arguments again.
        imageView.setTag(position);
        int resId = R.drawable.tips_place_holder;
        switch (position) {
            case 1:
                resId = R.drawable.banner_2;
                break;
            case 2:
                resId = R.drawable.banner_3;
                break;
        }
        imageView.setImageResource(resId);
        imageView.setOnClickListener(this);
    }
}
