/*
 * Settings screen with a back button and a logout button. Logout stops the background
 * ScannerService, relaunches MainActivity with the LOGOUT extra set to true, then finishes itself.
 */
package com.pelvavo.daka.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.R;
import com.pelvavo.daka.daemon.DaemonHolder;
import com.pelvavo.daka.utils.Constants;

/**
 * 设置：退出登录
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.logout).setOnClickListener(v -> {
            // 由 MainActivity 清除登录信息并打开登录页
            DaemonHolder.stopService();
            // The LOGOUT extra set just below is the only thing that tells MainActivity this start
            // is a logout.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(Constants.LOGOUT, true);
            startActivity(intent);
            finish();
        });
    }
}
