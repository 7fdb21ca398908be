/*
 * Runs as a heartbeat service that works out whether the device is inside any of the polygon
 * fences stored with the login data. During four fixed daily time windows, it sends a clock-in
 * request for each window. onStartService builds a location client and one fence per polygon, and
 * a Handler runnable rebuilds both every 60 seconds. Fence broadcasts update per-fence flags in
 * weiLanBeans and the shared isIn field. Each heartbeat folds those flags into finalIn, posts it
 * on EventBus, clears the four daily sign flags when the date changes, and calls commit for every
 * open window whose flag is still false.
 */
package com.pelvavo.daka.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.pelvavo.daka.App;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.Logger;
import com.pelvavo.daka.bean.LoginBean;
import com.pelvavo.daka.bean.MessageEvent;
import com.pelvavo.daka.bean.WeiLanBean;
import com.pelvavo.daka.utils.BaseUtils;
import com.pelvavo.daka.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ScannerService extends AbsHeartBeatService {

    /**
     * Produces an eight-digit yyyyMMdd key, so a plain string comparison with the saved key
     * detects the first heartbeat on a new day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the service,
     * and the refresh runnable runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * The fence client's pending intent broadcasts with this action, and the receiver filters on
     * it, so it must stay equal to the copy inside MyBroadcastReceiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast_main";
    /*地理围栏客户端*/
    private GeoFenceClient mGeoFenceClient;

    /**
     * Scratch list refilled every heartbeat with one entry per fence plus isIn; it is created in
     * initWeilan, which onStartService calls before any heartbeat.
     */
    private List<Boolean> booleans;

    /**
     * Outcome of the latest heartbeat: true when at least one collected flag was true.
     */
    private boolean finalIn;

    /**
     * Status from the most recent fence broadcast, whichever fence sent it; it is added to the
     * heartbeat check, so one "in" broadcast keeps finalIn true until a later broadcast clears it.
     */
    public boolean isIn;

    /**
     * Sets up location and fences at once, then schedules the first refresh a minute later; from
     * then on the runnable reschedules itself.
     */
    @Override
    public void onStartService() {
        initLocation();
        initWeilan();
        mHandler.postDelayed(mRunnable, 60 * 1000);
    }


    // 每分钟重新初始化定位和围栏
    private Runnable mRunnable = new Runnable() {
        // Each refresh recreates weiLanBeans, so all per-fence flags start false again until the
        // new fence client reports; isIn is not reset.
        @Override
        public void run() {
            initLocation();
            initWeilan();
            mHandler.postDelayed(mRunnable, 60 * 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases both clients and the receiver; removeCallbacks stops the self-rescheduling refresh
     * chain.
     */
    @Override
    public void onStopService() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mGeoFenceClient.removeGeoFence();
        mHandler.removeCallbacks(mRunnable);
        if (mBReceiver != null) {
            getApplicationContext().unregisterReceiver(mBReceiver);
        }
    }

    @Override
    public long getDelayExecutedMillis() {
        return 500;
    }

    /**
     * With a 500 ms start delay and a 3000 ms period, each clock-in window is checked about twenty
     * times a minute.
     */
    @Override
    public long getHeartBeatMillis() {
        return 3000;
    }

    @Override
    public void onHeartBeat() {
        if (TextUtils.isEmpty(App.getSaveTime())) {
            App.setSaveTime(dateFormat.format(new Date()));
            App.setSignFirst(false);
            App.setSignSecond(false);
            App.setSignThird(false);
            App.setSignFourth(false);
        }
        // A saved key that differs from today's key clears all four flags, so each window can
        // succeed once per day.
        if (!App.getSaveTime().equals(dateFormat.format(new Date()))) {
            App.setSaveTime(dateFormat.format(new Date()));
            App.setSignFirst(false);
            App.setSignSecond(false);
            App.setSignThird(false);
            App.setSignFourth(false);
        }
        // contains(true) acts as an OR over all fences and isIn; for example, two fences reporting
        // false and isIn true still give finalIn true.
        booleans.clear();
        for (WeiLanBean weiLanBean : weiLanBeans) {
            booleans.add(weiLanBean.isIn());
        }
        booleans.add(isIn);
        if (booleans.contains(true)) {
            // Event type 1 carries the inside/outside state to subscribers on every heartbeat.
            EventBus.getDefault().post(new MessageEvent(1, true));
            finalIn = true;
        } else {
            EventBus.getDefault().post(new MessageEvent(1, false));
            finalIn = false;
        }
        Logger.e("=======", "checkkkkkkk");
        Logger.e("===bbbb====", String.valueOf(finalIn));
        // The four windows map to sign values 1 to 4. Whether the bounds are inclusive is decided
        // by TimeUtil.
        if (TimeUtil.isCurrentInTimeScope(7, 30, 8, 30) && finalIn) {
            if (!App.isSignFirst()) {
                // The current time, converted by BaseUtils.getSecondTimestamp, becomes the last
                // path segment of the request.
                commit(String.valueOf(BaseUtils.getSecondTimestamp(new Date())), 1);
            }
        }
        if (TimeUtil.isCurrentInTimeScope(12, 0, 12, 30) && finalIn) {
            if (!App.isSignSecond()) {
                commit(String.valueOf(BaseUtils.getSecondTimestamp(new Date())), 2);
            }
        }

        if (TimeUtil.isCurrentInTimeScope(13, 30, 14, 0) && finalIn) {
            if (!App.isSignThird()) {
                commit(String.valueOf(BaseUtils.getSecondTimestamp(new Date())), 3);
            }
        }
        if (TimeUtil.isCurrentInTimeScope(18, 0, 19, 0) && finalIn) {
            if (!App.isSignFourth()) {
                commit(String.valueOf(BaseUtils.getSecondTimestamp(new Date())), 4);
            }
        }
    }

    public MyBroadcastReceiver mBReceiver;

    /**
     * Sends a POST with an empty parameter map to the doCard path ending in time. signValue
     * selects which flag the success callback sets. An error only shows its message, so the flag
     * stays false and later heartbeats in the window try again.
     */
    private void commit(String time, int signValue) {
        Map<String, String> map = new HashMap<>();
        HttpUtil.getInstance().getRequest(HTTP.POST, "https://attendance.example/app/doCard/" + time, true, null, map,
                new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String s) {
                        App.showToast("自动打卡成功");
                        switch (signValue) {
                            case 1:
                                App.setSignFirst(true);
                                break;
                            case 2:
                                App.setSignSecond(true);
                                break;
                            case 3:
                                App.setSignThird(true);
                                break;
                            case 4:
                                App.setSignFourth(true);
                                break;
                        }
                        // Event type 2 tells subscribers that a clock-in went through.
                        EventBus.getDefault().post(new MessageEvent(2, true));
                    }
                }, new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String errMsg) {
                        App.showToast(errMsg);
                    }
                }, null, null);
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Only reads the error code, so positions delivered here are not used; inside/outside state
     * comes solely from fence broadcasts.
     */
    AMapLocationListener locationListener = loc -> {
        if (loc != null) {
            loc.getErrorCode();
        }
    };

    /**
     * Destroys any earlier client before creating a new one, so each refresh leaves one active
     * location client; stopLocation before startLocation restarts it with the new options.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = getDefaultOption();
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener);
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    /**
     * Requests sign-in purpose, high-accuracy mode, a 1000 ms interval and reverse-geocoded
     * addresses.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setInterval(1000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        return mOption;
    }

    /**
     * One entry per non-empty polygon, with the polygon's index as id, matched against the custom
     * id in fence broadcasts.
     */
    private List<WeiLanBean> weiLanBeans;

    private void initWeilan() {
        if (mGeoFenceClient != null) {
            mGeoFenceClient.removeGeoFence();
        }
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());
        weiLanBeans = new ArrayList<>();
        booleans = new ArrayList<>();
        // Polygons come from the login JSON kept in App. Missing data or an empty location list
        // returns early, which leaves both lists empty and sets no listener, so heartbeats then
        // depend on isIn alone.
        LoginBean.DataBean dataBean = new Gson().fromJson(App.getDataStr(), LoginBean.DataBean.class);
        if (dataBean == null) {
            return;
        }
        if (dataBean.getLocation() == null || dataBean.getLocation().size() == 0) {
            return;
        }
        for (int i = 0; i < dataBean.getLocation().size(); i++) {
            List<LoginBean.DataBean.LocationBean> locationBeans = dataBean.getLocation().get(i);//一个多边形
            // Null or empty polygons are skipped but keep their index, so ids can have gaps; for
            // example, polygons 0 and 2 with 1 empty give ids "0" and "2".
            if (locationBeans != null && locationBeans.size() > 0) {
                List<DPoint> points = new ArrayList<>();
                for (LoginBean.DataBean.LocationBean b : locationBeans) {
                    // DPoint takes latitude first, then longitude.
                    points.add(new DPoint(b.getLat(), b.getLng()));
                }
                mGeoFenceClient.addGeoFence(points, String.valueOf(i));
                WeiLanBean weiLanBean = new WeiLanBean();
                weiLanBean.setId(String.valueOf(i));
                weiLanBeans.add(weiLanBean);
            }
        }

        mGeoFenceClient.setGeoFenceListener(new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
                    // Only after the fences are created successfully does the client subscribe to
                    // enter, leave and stay events and route them to the broadcast action.
                    mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN
                            | GeoFenceClient.GEOFENCE_OUT
                            | GeoFenceClient.GEOFENCE_STAYED);
                    mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);

                    // The receiver is registered once for the service's life; later rebuilds reuse
                    // it. Not exporting it keeps other apps from sending to it.
                    if (mBReceiver == null) {
                        IntentFilter filter = new IntentFilter();
                        // Connectivity broadcasts are also received but fail the action check in
                        // onReceive and are ignored.
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        filter.addAction(GEOFENCE_BROADCAST_ACTION);
                        mBReceiver = new MyBroadcastReceiver();
                        ContextCompat.registerReceiver(getApplicationContext(), mBReceiver, filter,
                                ContextCompat.RECEIVER_NOT_EXPORTED);
                        Log.e("ee", "创建围栏成功");
                    }
                } else {
                    Log.e("ee", "创建围栏失敗");
                }
            }
        });
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast_main";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                GeoFence fence = bundle.getParcelable(GeoFence.BUNDLE_KEY_FENCE);
                String customId = bundle.getString(GeoFence.BUNDLE_KEY_CUSTOMID);
                int status = bundle.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS);

                StringBuffer sb = new StringBuffer();
                // In and stayed set isIn true; out, location failure and unknown set it false; any
                // other status leaves it unchanged.
                switch (status) {
                    case GeoFence.STATUS_LOCFAIL:
                        sb.append("定位失败");
                        isIn = false;
                        break;
                    case GeoFence.STATUS_IN:
                        sb.append("已进入围栏");
                        isIn = true;
                        break;
                    case GeoFence.STATUS_OUT:
                        sb.append("已离开围栏");
                        isIn = false;
                        break;
                    case GeoFence.STATUS_STAYED:
                        sb.append("已进入围栏");
                        isIn = true;
                        break;
                    case GeoFence.STATUS_UNKNOWN:
                        sb.append("未知");
                        isIn = false;
                        break;
                }
                Logger.e("======sb======", sb.toString());
                // Only the bean whose id equals the broadcast's custom id takes the new state;
                // other fences keep theirs.
                for (WeiLanBean weiLanBean : weiLanBeans) {
                    if (weiLanBean.getId().equals(customId)) {
                        weiLanBean.setIn(isIn);
                    }
                }
            }
        }

    }

}
