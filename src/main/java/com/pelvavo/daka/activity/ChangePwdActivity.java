/*
 * Lets a signed-in user change their password. The three fields are checked on the device, then a
 * JSON body is posted through HttpUtil. On success the stored login data is cleared and the app
 * returns to the login screen. ButterKnife binds the fields and sends both the back and save
 * clicks to onViewClicked, so binding must run in onCreate after setContentView.
 */
package com.pelvavo.daka.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelvavo.daka.App;
import com.pelvavo.daka.Constant;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.LoginActivity;
import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.R;
import com.pelvavo.daka.daemon.DaemonHolder;
import com.pelvavo.daka.requsetmodel.ChangePwdParam;
import com.pelvavo.daka.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class ChangePwdActivity extends AppCompatActivity {


    @BindView(R.id.et_pwd_old)
    EditText etPwdOld;
    @BindView(R.id.et_pwd_new)
    EditText etPwdNew;
    @BindView(R.id.et_pwd_new_re)
    EditText etPwdNewRe;
    @BindView(R.id.status_view)
    View statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // every bound field is null until then.
        ButterKnife.bind(this);
        if (statusView != null) {
            // From KitKat on, the status bar is made translucent, so the placeholder view is sized
            // to the status bar height to keep the form from sliding under it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int hight = Utils.getStatusBarHeight(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
                statusView.setLayoutParams(params);
            }
        }
        Utils.setStatusTextColor(true,this);
    }



    @OnClick({R.id.back, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Inputs are trimmed, so leading or trailing spaces never become part of a
                // password, and a field holding only spaces counts as empty.
                String pwdOld = etPwdOld.getText().toString().trim();
                String pwdNew = etPwdNew.getText().toString().trim();
                String pwdNewRe = etPwdNewRe.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, showing one toast;
                // for example, old "abc" with new and repeat both "abc" passes the match check and
                // is then rejected as unchanged.
                if (TextUtils.isEmpty(pwdOld)){
                    App.showToast("请输入当前登录密码");
                    return;
                }
                if (TextUtils.isEmpty(pwdNew)){
                    App.showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(pwdNewRe)){
                    App.showToast("请再次输入新密码");
                    return;
                }
                if (!pwdNew.equals(pwdNewRe)){
                    App.showToast("两次输入新密码不一致，请检查");
                    return;
                }
                if (pwdNew.equals(pwdOld)){
                    App.showToast("新旧密码不能相同");
                    return;
                }
                // By this point pwdNewRe equals pwdNew, so passing either one sends the same
                // value.
                changePwd(pwdOld, pwdNewRe);
                break;
        }
    }

    private void changePwd(String pwdOld, String pwdNewRe) {
        ChangePwdParam changePwdParam = new ChangePwdParam();
        changePwdParam.setOldPassword(pwdOld);
        changePwdParam.setNewPassword(pwdNewRe);
        Map<String, String> map = new HashMap<>();
        // The request body is the Gson JSON of ChangePwdParam, which holds only the old and new
        // passwords; the map passed along stays empty.
        RequestBody body = RequestBody.create(Constant.JSON, new Gson().toJson(changePwdParam));
        String url = "https://attendance.example/app/updatePassword";
        HttpUtil.getInstance().getRequest(HTTP.POST,url, true, body,map, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                App.showToast("修改成功,请重新登录");
                // MainActivity keeps a static reference to itself; finishing it here means the
                // back stack holds no signed-in screen once the login page opens.
                if (MainActivity.mainActivity!=null){
                    MainActivity.mainActivity.finish();
                }
                // Stored session values, including the saved password, are cleared before
                // LoginActivity starts, so the login page sees no token or old credentials.
                DaemonHolder.stopService();
                //清除登录信息保存的数据
                App.setPhone(null);
                App.setDeptName(null);
                App.setToken(null);
                App.setDataStr(null);
                App.setName(null);
                App.setPassword(null);
                startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String msg) {
                // Failures only show the message; the fields keep their contents so the user can
                // retry.
                App.showToast(msg);
            }
        },null,null);
    }


}
