/*
 * Handles phone login with a verification code, or in change mode, binding to a new number. The
 * code button checks the number, starts CountdownRunnable over the shared countdown and timerView
 * fields, and sends an auth-code request. The login button checks both fields, adds the device
 * location and sends a login request. The two requests share the request field, and loginType
 * tells handleLoginResponse which one a reply answers; a successful login reply starts a LoginTask
 * with the returned user.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.education.j.senior.R;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.api.SearchRequests;
import com.jalrevex.math.module.User;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
        View.OnKeyListener, Response.Listener<Object>, Response.ErrorListener {


    private EditText telView;
    private EditText codeView;
    private Button loginButton;
    private LoginTask loginTask;
    HeaderSearchView headerView;
    private Request<?> request;
    CheckedTextView timerView;
    /**
     * Seconds left on the code button, shared with CountdownRunnable; 60 means a countdown is
     * about to start or none is running.
     */
    int countdown = 60;
    /**
     * One instance is kept so that removeCallbacks can remove exactly the ticks it has posted.
     */
    private final Runnable countdownRunnable = new CountdownRunnable(this);
    LoginCallback callback;

    public static LoginFragment newInstance(boolean changeFlag) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("args-change-flag", changeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isValidPhone(String phoneNumber) {
        // The pattern comes from a string resource, and String.matches requires the whole number
        // to match it.
        String pattern = getString(R.string.phone_number_pattern);
        return !TextUtils.isEmpty(phoneNumber)
                && phoneNumber.matches(pattern);
    }

    private boolean isCodeFilled(String code) {
        return !TextUtils.isEmpty(code);
    }

    /**
     * Posted one second after location updates are requested; it receives this fragment.
     */
    final Runnable locationTimeout = new GetLocationTask(this, "Get Location",this);
    final LocationListener gpsListener = new GpsLocationListener(this);
    final LocationListener networkListener = new NetworkLocationListener(this);


    /**
     * Returns the last known location; if none is known yet, requests location
     * updates and returns null.
     */
    final Location findLocation() {
        Location location;
        // A cached fix is returned without asking the location service again.
        if (lastLocation != null) {
            return lastLocation;
        }
        LocationManager manager = (LocationManager) getActivityContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProviderEnabled = false;
        // Each provider check sits in its own try, so an exception counts as that provider being
        // disabled.
        try {
            isGPSProviderEnabled = manager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (Exception e){

        }

        boolean isNetworkEnabled = false;
        try {
            isNetworkEnabled = manager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch (Exception e){

        }
        if (!isGPSProviderEnabled && !isNetworkEnabled) {
            location = null;
        } else {
            // GPS's last known fix is tried before the network provider's.
            if (isGPSProviderEnabled) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    lastLocation = location;
                    return lastLocation;
                }
            }
            if (isNetworkEnabled) {
                location = manager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    lastLocation = location;
                    return lastLocation;
                }
            }
            // With no fix known, updates are requested from each enabled provider with 0 ms and 0
            // m thresholds, and the timeout is posted. The call returns null, so the caller sends
            // 0,0.
            if (isGPSProviderEnabled) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                        0, gpsListener);
            }
            if (isNetworkEnabled) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                        networkListener);
            }
            headerView.postDelayed(locationTimeout, 1000);
            location = null;
        }
        return location;
    }

    /**
     * The fix cached by findLocation; once it is set, later calls return it directly.
     */
    Location lastLocation;

    public void handleLoginResponse(JSONObject response) {
        // Codes 1 and 2 mean success, and 2 also shows the server's message. -1 shows the server's
        // message, and any other code shows the generic error (a missing code reads as 0 here).
        final int code = response.optInt("code");
        if (code == 1 || code == 2) {
            if (code == 2) {
                String msg = response.optString("msg");
                ToastUtil
                        .makeText(getActivityContext(), msg, Toast.LENGTH_SHORT).show();
            }
            // Only a login reply (type 2) goes on to read a user; a successful code-request reply
            // (type 1) just leaves the countdown running.
            if (loginType == 2) {
                JSONObject rawUser = response.optJSONObject("user");
                if (rawUser == null) {
                    ToastUtil.makeTextRes(getActivityContext(),
                            R.string.send_auth_code_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    User user = new User(rawUser);
                    // A pending LoginTask is cancelled so that only one is running.
                    if (loginTask != null) {
                        loginTask.cancel(true);
                    }
                    loginTask = new LoginTask(this);
                    loginTask.start(new User[]{user});
                }
            }
        } else if (code == -1) {
            final String msg = response.optString("msg");
            ToastUtil.makeText(getActivityContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeTextRes(getActivityContext(),
                    R.string.send_auth_code_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public boolean isChangeMode() {
        return getArguments().getBoolean("args-change-flag");
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoginCallback)) {
            throw new IllegalArgumentException(
                    "The activity that contains LoginFragment should implements LoginFragment#Callback.");
        }
        callback = (LoginCallback) activity;
    }

    /**
     * 1 after an auth-code request, 2 after a login request. It is set just before each request is
     * sent, so the reply is read by the matching rule.
     */
    private int loginType;

    @Override
    public void onClick(View v) {
        if (v == timerView) {
            Analytics.getInstance().loginEvents().onCaptchaClick();
            MobclickAgent.onEvent(getActivityContext(), "account_captcha");
            String phone = telView.getText().toString();
            if (!isValidPhone(phone)) {
                ToastUtil.makeTextRes(getActivityContext(),
                        R.string.mobile_check_tips, Toast.LENGTH_SHORT).show();
            } else if (isChangeMode() && phone.equals(callback.getPhoneNumber())) {
                ToastUtil.makeTextRes(getActivityContext(),
                        R.string.mobile_change_check_tips,Toast.LENGTH_SHORT).show();
            } else {
                // Removing pending ticks and restarting at 60 means a repeated tap restarts the
                // countdown instead of running two chains; run() at once shows 60 and disables the
                // button.
                timerView.removeCallbacks(countdownRunnable);
                countdown = 60;
                countdownRunnable.run();
                // A pending request is cancelled so that only one request is outstanding.
                if (request != null) {
                    request.cancel();
                }
                loginType = 1;
                request = SearchRequests.getInstance().requestAuthCode(phone,isChangeMode(), this);
                SearchRequests.getInstance().getRequestQueue().add(request);
            }
        } else if (v == loginButton) {
            Analytics.getInstance().loginEvents().onLoginClick();
            MobclickAgent.onEvent(getActivityContext(), "account_login");
            String phone = telView.getText().toString();
            if (!isValidPhone(phone)) {
                ToastUtil.makeTextRes(getActivityContext(),
                        R.string.mobile_check_tips, Toast.LENGTH_SHORT).show();
            } else {
                String code = codeView.getText().toString();
                if (!isCodeFilled(code)) {
                    ToastUtil.makeTextRes(getActivityContext(),
                            R.string.please_input_auth_code,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (request != null) {
                        request.cancel();
                    }
                    Location location = findLocation();
                    // Without a fix, latitude and longitude are both sent as 0.
                    double latitude = location == null ? 0 : location
                            .getLatitude();
                    double longitude = location == null ? 0 : location
                            .getLongitude();
                    loginType = 2;
                    request = SearchRequests.getInstance().requestLogin(phone, code, latitude,
                            longitude, callback.getPhoneNumber(), this);
                    SearchRequests.getInstance().getRequestQueue().add(request);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending request and login task are cancelled so that no reply is handled after the
        // fragment is destroyed.
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes pending countdown ticks when the fragment detaches.
        timerView.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error from either request shows the same message.
        ToastUtil.makeTextRes(getActivityContext(),
                R.string.send_auth_code_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Consumes the back press: hides the keyboard, then hands off to the activity's back
        // handling.
        hideSoftKeyboard();
        onActivityBackPressed();
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter in either field acts as a login button click, once a press: on its key up.
        return keyCode == KeyEvent.KEYCODE_ENTER
                && (event.getAction() != KeyEvent.ACTION_UP || loginButton.performClick());
    }

    @Override
    public void onResponse(Object response) {
        // Any response that is not a JSONObject throws ClassCastException.
        handleLoginResponse((JSONObject) response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = (HeaderSearchView) findView(R.id.header);
        headerView.setSearchListener(new LoginHeaderListener(this));

        //初始化获取位置
        findLocation();

        telView = (EditText) findView(R.id.tel_view);
        loginButton = (Button) findView(R.id.login);
        codeView = (EditText) findView(R.id.verification_code);
        timerView = (CheckedTextView) findView(R.id.verification_timer);

        loginButton.setOnClickListener(this);
        timerView.setOnClickListener(this);
        telView.setOnKeyListener(this);
        codeView.setOnKeyListener(this);
        // The field is filled with the current number, and change mode then empties it again and
        // swaps the title, hint and button text.
        telView.setText(callback.getPhoneNumber());
        if (isChangeMode()) {
            headerView.setTitle(getResources().getString(R.string.change_bounded_tel));
            telView.setHint(getResources().getString(R.string.input_tel_new_number_hint));
            telView.setText("");
            loginButton.setText(getResources().getString(R.string.sure_change));
            ((ViewStub) findView(R.id.vs_tips)).inflate();
        }
    }
}
