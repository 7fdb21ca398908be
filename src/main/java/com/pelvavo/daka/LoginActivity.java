/*
 * Lets a user sign in with a work code and password. onCreate sizes a status-bar spacer and reads
 * the stored device id. The login button checks the input and throttles taps, then doLogin posts
 * the JSON request. On success it writes the profile into App, sets the push alias and opens phone
 * binding or the main screen. On error it hides the spinner and shows the message.
 */
package com.pelvavo.daka;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.activity.BindPhoneActivity;
import com.pelvavo.daka.bean.LoginBean;
import com.pelvavo.daka.requsetmodel.LoginParam;
import com.pelvavo.daka.utils.Utils;
import com.vondear.rxtool.RxSPTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.status_view)
    View statusView;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    /**
     * The device id that App.onCreate stored under "deviceId", sent as the bind code of each
     * login.
     */
    private String bindCode;
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    /**
     * Static, so it is shared by every instance of this activity; it starts at zero, so the first
     * tap is always allowed.
     */
    private static long lastClickTime;

    /**
     * 距上次点击是否已超过最小间隔，为true时允许本次点击
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        // Refused taps also update lastClickTime. Example: taps at 0 and 600 ms refuse the second,
        // then a tap at 1500 is refused (900 after 600) and one at 1700 is allowed.
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The spacer gets the status bar height only on KitKat and later, where the translucent
        // flag lets content draw under the bar.
        if (statusView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int hight = Utils.getStatusBarHeight(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
                statusView.setLayoutParams(params);
            }
        }
        Utils.setStatusTextColor(true, this);
        bindCode = RxSPTool.getString(this, "deviceId");
        Log.e("code------>",bindCode);
        Log.e("androidVersion------>", Build.VERSION.RELEASE);
    }


    @OnClick(R.id.btn_login)
    public void onViewClicked() {
        String name = etUserName.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Input is checked before the throttle, so an empty field does not use up the one-second
        // interval.
        if(TextUtils.isEmpty(name)){
            App.showToast("请输入工号");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            App.showToast("请输入密码");
            return;
        }
        if(isFastClick()){
            LoginParam loginParam = new LoginParam();
            loginParam.setBindCode(bindCode);
            loginParam.setCode(name);
            loginParam.setPassword(pwd);
            loginParam.setSystemType("Android");
            // An empty string replaces a missing release name so that the JSON field is never
            // null.
            loginParam.setSystemVersion(TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE);
            doLogin(loginParam);
        }else{
            App.showToast("请勿频繁点击");
        }

    }

    /**
     * Shows the loading overlay, serialises the parameters with Gson and posts them with an empty
     * header map.
     */
    private void doLogin(final LoginParam loginParam) {
        layoutLoading.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        RequestBody body = RequestBody.create(Constant.JSON, new Gson().toJson(loginParam));
        HttpUtil.getInstance().getRequest(HTTP.POST, Constant.BASE_URL+"login", false, body, map, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String successData) {
                layoutLoading.setVisibility(View.GONE);
                LoginBean loginBean = new Gson().fromJson(successData, LoginBean.class);
                // The profile is saved before the next screen starts, so that screen can read it
                // through the App getters.
                App.setToken(loginBean.getData().getToken());
                App.setDataStr(new Gson().toJson(loginBean.getData()));
                App.setName(loginBean.getData().getName());
                App.setWorkCode(loginBean.getData().getCode());
                App.setDeptName(loginBean.getData().getDepName());
                App.setPhone(loginBean.getData().getTelnumber());
                App.setPassword(loginParam.getPassword());
                // 登录jpush
                TagAliasOperatorHelper.getInstance().setAlias(LoginActivity.this,loginBean.getData().getCode());
                // An empty phone number sends the user to bind one first; finish then takes login
                // off the back stack on either path.
                if(TextUtils.isEmpty(loginBean.getData().getTelnumber())){
                    startActivity(new Intent(LoginActivity.this, BindPhoneActivity.class));
                }else{
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorMsg) {
                // Hides the overlay and shows the error text in the shared short toast.
                layoutLoading.setVisibility(View.GONE);
                App.showToast(errorMsg);
            }
        }, null, null);

    }
}
