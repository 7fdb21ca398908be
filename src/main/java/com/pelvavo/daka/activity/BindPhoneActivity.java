/*
 * Lets a user link a phone number. A verification code is requested by a GET with the number in
 * the path; then the number and the code are posted as JSON. On success the number is stored in
 * App and the user moves to MainActivity. Two static timestamps throttle the buttons: the
 * send-code button accepts one send per 60 s, and the bind button rejects taps less than 1 s
 * apart. Because the timestamps are static, the limits carry over when the activity is closed and
 * opened again.
 */
package com.pelvavo.daka.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelvavo.daka.App;
import com.pelvavo.daka.Constant;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.R;
import com.pelvavo.daka.requsetmodel.LoginMobileParam;
import com.pelvavo.daka.utils.Utils;
import com.pelvavo.daka.widget.TimeCount;
import com.vondear.rxtool.RxRegTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class BindPhoneActivity extends AppCompatActivity {
    @BindView(R.id.status_view)
    View statusView;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.send_code)
    TextView sendCode;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // The window draws under a translucent status bar, so statusView is resized to the bar's
        // height and acts as a spacer that keeps the content below it.
        if (statusView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int hight = Utils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, hight);
            statusView.setLayoutParams(layoutParams);
        }
        Utils.setStatusTextColor(true, this);
    }

    @OnClick({R.id.send_code, R.id.bind, R.id.back})
    public void onViewClicked(View view) {
        // Read on every click, including back, and kept in a field: bindPhone's success callback
        // stores whatever the field holds when the reply arrives.
        phone = etPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send_code:
                if (TextUtils.isEmpty(phone)) {
                    App.showToast("请输入手机号");
                } else if (!RxRegTool.isMobileSimple(phone)) {
                    App.showToast("请输入符合规范的手机号");
                } else {
                    // Despite the name, true means the 60 s interval has passed. Only an accepted
                    // tap starts the wait, and a failed send ends it.
                    if (isFastClick()) {
                        sendCode(phone);
                    } else {
                        App.showToast("请勿频繁点击");
                    }
                }
                break;
            case R.id.bind:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    App.showToast("请输入手机号");
                } else if (!RxRegTool.isMobileSimple(phone)) {
                    App.showToast("请输入符合规范的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    App.showToast("请输入验证码");
                } else {
                    // The check runs only after all input is valid, so a rejected validation does
                    // not move the 1 s timestamp.
                    if (isFastBindClick()) {
                        LoginMobileParam loginMobileParam = new LoginMobileParam();
                        loginMobileParam.setTelnumber(phone);
                        loginMobileParam.setVerificationCode(code);
                        bindPhone(loginMobileParam);
                    } else {
                        App.showToast("请勿频繁点击");
                    }
                }
                break;
        }
    }

    private void bindPhone(LoginMobileParam loginMobileParam) {
        // The loading layer is hidden again by both callbacks; no start or end listener is passed.
        layoutLoading.setVisibility(View.VISIBLE);
        Map<String, String> parameter = new HashMap<>();
        // The number and the code travel only in the JSON body; the empty map adds no form params.
        RequestBody requestBody = RequestBody.create(Constant.JSON, new Gson().toJson(loginMobileParam));
        HttpUtil.getInstance().getRequest(HTTP.POST, "https://api.example/app/loginMobile", true, requestBody, parameter, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                layoutLoading.setVisibility(View.GONE);
                App.showToast("绑定成功");
                App.setPhone(phone);
                // MainActivity is opened and this screen is finished, so back does not return
                // here.
                startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorMes) {
                layoutLoading.setVisibility(View.GONE);
                App.showToast(errorMes);
            }
        }, null, null);
    }

    private void sendCode(String phone) {
        Map<String, String> parameter = new HashMap<>();
        // This token-using overload adds a token entry to the map, so the map passed here must be
        // mutable.
        HttpUtil.getInstance().getRequest(HTTP.GET, "https://api.example/app/verification/" + phone, true, parameter, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                App.showToast("发送成功");
                // The countdown runs on the send-code view for 60 000 ms with 1 000 ms ticks,
                // reusing the two throttle constants as its durations.
                final TimeCount time = new TimeCount(getApplicationContext(), sendCode, MIN_DELAY_TIME, MIN_TIME);
                time.start();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorMes) {
                lastClickTime = 0;
                App.showToast(errorMes);
            }
        }, null, null);
    }


    // 最后一次点击的时间
    private static long lastClickTime = 0;
    // 防止快速点击的间隔时间
    private static final int MIN_DELAY_TIME = 60 * 1000;

    /**
     * Updated on every bind tap, whether the tap is accepted or not.
     */
    private static long lastBindClickTime = 0;
    // 防止快速点击的间隔时间
    private static final int MIN_TIME = 1000;

    /**
     * 是否快速点击
     *
     * @return true 距上次点击已超过间隔，可以响应
     */
    public static boolean isFastClick() {
        // Example: a tap 30 000 ms after the last accepted one returns false and leaves
        // lastClickTime as it is.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * Unlike isFastClick, this moves the timestamp on every tap, so steady tapping keeps being
     * rejected. Taps at t, t+800 and t+1600 ms accept only the first, because 800 − 0 and 1600 −
     * 800 are both below 1 000.
     */
    public static boolean isFastBindClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastBindClickTime) >= MIN_TIME) {
            flag = true;
        }
        lastBindClickTime = curClickTime;
        return flag;
    }
}
