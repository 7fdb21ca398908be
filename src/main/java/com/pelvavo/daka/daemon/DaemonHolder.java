/*
 * Starts or stops ScannerService through the application context App.mContext, which must already
 * be set before either call.
 */
package com.pelvavo.daka.daemon;

import android.content.Intent;

import com.pelvavo.daka.App;

/**
 * 启动、停止自动打卡服务
 */
public class DaemonHolder {

    public static void startService() {
        App.mContext.startService(new Intent(App.mContext, ScannerService.class));
    }

    public static void stopService() {
        App.mContext.stopService(new Intent(App.mContext, ScannerService.class));
    }
}
