/*
 * Changes the stored phone number. The current number from App is shown, a code is sent to the new
 * number, and saving posts the new number and the code as JSON to the update endpoint. On success
 * App's phone is replaced, RESULT_OK is set and the screen closes. Unlike the bind screen, it has
 * no timestamp throttle and no loading layer; repeated taps are limited only by the debouncing
 * listeners that the binding class installs.
 */
package com.pelvavo.daka.activity;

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
import com.pelvavo.daka.R;
import com.pelvavo.daka.requsetmodel.ChangePhoneParam;
import com.pelvavo.daka.utils.Utils;
import com.pelvavo.daka.widget.TimeCount;
import com.vondear.rxtool.RxRegTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class ChangePhoneActivity extends AppCompatActivity {

    @BindView(R.id.status_view)
    View statusView;
    @BindView(R.id.tv_phone_now)
    TextView tvPhoneNow;
    @BindView(R.id.tv_phone_new)
    EditText tvPhoneNew;
    @BindView(R.id.tv_code)
    EditText tvCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ButterKnife.bind(this);

        // statusView is sized to the status bar height so that content starts below the
        // translucent bar.
        if (statusView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int hight = Utils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight);
            statusView.setLayoutParams(layoutParams);
        }
        Utils.setStatusTextColor(true, this);
        // The label is filled from App once per creation; it is not refreshed after a change
        // because the screen finishes at that point.
        tvPhoneNow.setText(App.getPhone());
    }

    @OnClick({R.id.back, R.id.save, R.id.tv_send_code})
    public void onViewClicked(View view) {
        // Read on every click; save and send-code each reject an empty or malformed number before
        // any request is made.
        String phone = tvPhoneNew.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                String code = tvCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    App.showToast("请输入手机号");
                } else if (!RxRegTool.isMobileSimple(phone)) {
                    App.showToast("请输入符合规范的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    App.showToast("请输入验证码");
                } else {
                    // There is no throttle here, so each valid tap posts a new request.
                    ChangePhoneParam changePhoneParam = new ChangePhoneParam();
                    changePhoneParam.setNewTelnumber(phone);
                    changePhoneParam.setVerificationCode(code);
                    changePhone(changePhoneParam);
                }
                break;
            case R.id.tv_send_code:
                if (TextUtils.isEmpty(phone)) {
                    App.showToast("请输入手机号");
                } else if (!RxRegTool.isMobileSimple(phone)) {
                    App.showToast("请输入符合规范的手机号");
                } else {
                    sendCode(phone);
                }
                break;
        }
    }

    private void sendCode(String phone) {
        Map<String, String> parameter = new HashMap<>();
        // The token overload adds a token entry to this map; the number itself goes in the path.
        HttpUtil.getInstance().getRequest(HTTP.GET, "https://api.example/app/verification/" + phone, true, parameter, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                App.showToast("发送成功");
                // A countdown of 60 000 ms with 1 000 ms ticks on the send-code view, started only
                // after the server accepts the send.
                final TimeCount time = new TimeCount(getApplicationContext(), tvSendCode, 60 * 1000, 1000);
                time.start();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorMes) {
                App.showToast(errorMes);
            }
        }, null, null);
    }

    private void changePhone(ChangePhoneParam changePhoneParam) {
        Map<String, String> parameter = new HashMap<>();
        // Sent with an empty map, so the JSON body carries the whole payload.
        RequestBody requestBody = RequestBody.create(Constant.JSON, new Gson().toJson(changePhoneParam));
        HttpUtil.getInstance().getRequest(HTTP.POST, "https://api.example/app/updatePhone", true, requestBody, parameter, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                App.showToast("修改成功");
                // The new number comes from the param captured by this callback, not from the text
                // field, so edits made while waiting do not change what is stored.
                App.setPhone(changePhoneParam.getNewTelnumber());
                // Lets a caller that used startActivityForResult see that the number changed.
                setResult(RESULT_OK);
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorMes) {
                App.showToast(errorMes);
            }
        }, null, null);
    }
}
