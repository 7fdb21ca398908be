/*
 * Shows the signed-in user's name, work code and department from App and loads the avatar from the
 * server into a circular image view. Each row opens another screen. The info screen is started
 * with request code 10012, and when it returns RESULT_OK the avatar is fetched again.
 */
package com.pelvavo.daka.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvavo.daka.App;
import com.pelvavo.daka.R;
import com.pelvavo.daka.activity.ChangePwdActivity;
import com.pelvavo.daka.activity.HealthWebActivity;
import com.pelvavo.daka.activity.MyInfoActivity;
import com.pelvavo.daka.activity.OrderMealWebActivity;
import com.pelvavo.daka.activity.SettingActivity;
import com.pelvavo.daka.activity.SheQuWebActivity;
import com.pelvavo.daka.widget.circle.CircleSquareImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.vondear.rxtool.RxSPTool;

public class MineFragment extends Fragment {


    @BindView(R.id.civ_head)
    CircleSquareImageView civHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_work_code)
    TextView tvWorkCode;
    @BindView(R.id.tv_dept_name)
    TextView tvDeptName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_pwd)
    TextView tvPwd;

    /**
     * Holds the last bitmap received; it is only checked for null before display.
     */
    private Bitmap headBitmap;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_mine, viewGroup, false);
        // Binding must happen before the text views below are used, because ButterKnife assigns
        // them here.
        ButterKnife.bind(this, rootView);

        tvName.setText(App.getName());
        tvWorkCode.setText(App.getWorkCode());
        tvDeptName.setText(App.getDeptName());
        getHeaderImg();
        return rootView;
    }

    /**
     * GET request carrying the token and a bindCode header read from the saved deviceId. It is
     * tagged with this fragment, so OkGo requests can be cancelled by that tag. A null body leaves
     * the current image in place.
     */
    private void getHeaderImg() {
        OkGo.<Bitmap>get("https://attendance.example/app/getHheadImage")
                .tag(this)
                .headers("token", App.getToken())
                .headers("bindCode", RxSPTool.getString(getActivity(), "deviceId"))
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        headBitmap = response.body();
                        if (headBitmap != null) {
                            civHead.setImageBitmap(response.body());
                        }
                    }
                });
    }

    /**
     * One handler covers all six rows; the view id picks the screen to open.
     */
    @OnClick({R.id.tv_info, R.id.tv_health, R.id.tv_food, R.id.tv_community, R.id.tv_setting, R.id.tv_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_info:
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                // 10012 must match the request code checked in onActivityResult.
                startActivityForResult(intent, 10012);
                break;
            case R.id.tv_health:
                startActivity(new Intent(getActivity(), HealthWebActivity.class));
                break;
            case R.id.tv_food:
                startActivity(new Intent(getActivity(), OrderMealWebActivity.class));
                break;
            case R.id.tv_community:
                startActivity(new Intent(getActivity(), SheQuWebActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_pwd:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the avatar only when the info screen reports success; other results and request
        // codes are ignored.
        if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            getHeaderImg();
        }
    }
}
