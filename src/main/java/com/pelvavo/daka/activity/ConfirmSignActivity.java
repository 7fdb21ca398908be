/*
 * Shows the captured face photo with the user's name, work code, address and time, and lets the
 * user submit an attendance punch only while inside one of their work areas. onCreate starts a
 * location client whose results fill the address line. It also builds one geofence per non-empty
 * polygon from the saved login data; once a fence is created, a receiver is registered whose
 * broadcasts update the in-area label. Confirm reads that label, snapshots the photo layout to a
 * file and uploads it with a seconds timestamp; only when the upload returns code 200 does it post
 * the punch with the same timestamp. onDestroy stops location, removes the fences and unregisters
 * the receiver.
 */
package com.pelvavo.daka.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.pelvavo.daka.App;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.LoginActivity;
import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.R;
import com.pelvavo.daka.bean.LoginBean;
import com.pelvavo.daka.bean.WeiLanBean;
import com.pelvavo.daka.utils.BaseUtils;
import com.pelvavo.daka.utils.ImageSaveUtil;
import com.pelvavo.daka.utils.Utils;
import com.pelvavo.daka.widget.circle.CircleSquareImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vondear.rxtool.RxSPTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmSignActivity extends AppCompatActivity {

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    @BindView(R.id.status_view)
    View statusView;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_work_code)
    TextView tvWorkCode;
    @BindView(R.id.tv_weilan)
    TextView tvWeilan;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.img)
    CircleSquareImageView img;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    private Bitmap mHeadBmp;
    private String facePath;
    private GeoFenceClient mGeoFenceClient;
    /**
     * This action is given to the fence client's pending intent and added to the receiver's
     * filter; the two must match for status broadcasts to arrive.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast_confirm";
    private MyBroadcastReceiver mBReceiver;
    /**
     * One entry per created fence, sharing that fence's custom id, so broadcasts can be matched
     * back to their fence.
     */
    private List<WeiLanBean> weiLanBeans;
    /**
     * Set once the receiver is registered, so later fence-created callbacks do not register a
     * second one; cleared again in onDestroy.
     */
    private boolean isRegist;
    /**
     * Holds the in or out result of the latest broadcast only; the per-fence state lives in
     * weiLanBeans.
     */
    private boolean isIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_sign);
        ButterKnife.bind(this);
        if (statusView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int hight = Utils.getStatusBarHeight(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
                statusView.setLayoutParams(params);
            }
        }
        Utils.setStatusTextColor(true, this);
        tvName.setText(App.getName());
        tvWorkCode.setText(App.getWorkCode());
        initLocation();
        initWeilan();
        tvDate.setText(BaseUtils.StringData());
        // The face photo is reloaded from the file saved as head_tmp.jpg; if it cannot be loaded,
        // the image view keeps whatever the layout gives it.
        facePath = ImageSaveUtil.loadCameraBitmapPath(this, "head_tmp.jpg");
        if (mHeadBmp != null) {
            mHeadBmp.recycle();
        }
        mHeadBmp = ImageSaveUtil.loadBitmapFromPath(this, facePath);
        if (mHeadBmp != null) {
            img.setImageBitmap(mHeadBmp);
        }
        // Shifts the drawn photo 50dp left and 150dp up inside the view, so the part of the
        // picture shown, and later captured, is offset from its top-left corner.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-BaseUtils.dip2px(this,50), -BaseUtils.dip2px(this,150));
        img.setImageMatrix(matrix);
    }
    private void initWeilan() {
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());
        // The login response data, saved as a JSON string, is parsed again here to get the user's
        // area polygons; each polygon is a list of points.
        LoginBean.DataBean dataBean = new Gson().fromJson(App.getDataStr(),LoginBean.DataBean.class);
        weiLanBeans = new ArrayList<>();
        // Fence ids are the polygon's index as a string, and empty polygons are skipped, so ids
        // can have gaps: for polygons [A,B,C], [], [D,E,F] the fences are "0" and "2".
        for (int i = 0; i < dataBean.getLocation().size(); i++) {
            List<LoginBean.DataBean.LocationBean> locationBeans = dataBean.getLocation().get(i);
            if (locationBeans != null && locationBeans.size() > 0) {
                List<DPoint> points = new ArrayList<>();
                for (LoginBean.DataBean.LocationBean bean : locationBeans) {
                    // DPoint takes latitude first, then longitude.
                    points.add(new DPoint(bean.getLat(), bean.getLng()));
                }
                mGeoFenceClient.addGeoFence(points, String.valueOf(i));
                WeiLanBean weiLanBean = new WeiLanBean();
                weiLanBean.setId(String.valueOf(i));
                weiLanBeans.add(weiLanBean);
            }
        }
        // The listener is set after the fences are added; each successful creation reaches this
        // callback, but only the first one sets up broadcasts.
        mGeoFenceClient.setGeoFenceListener(new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
                    Log.e("ee","创建围栏成功");
                    if (!isRegist) {
                        // Enter, leave and stay events are all broadcast; the receiver treats stay
                        // the same as entering.
                        mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN|GeoFenceClient.GEOFENCE_OUT|GeoFenceClient.GEOFENCE_STAYED);
                        mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
                        IntentFilter filter = new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION);
                        filter.addAction(GEOFENCE_BROADCAST_ACTION);
                        mBReceiver = new MyBroadcastReceiver();
                        // Registered on the application context, so onDestroy must unregister from
                        // that same context.
                        getApplicationContext().registerReceiver(mBReceiver, filter);
                        isRegist = true;
                    }
                } else {
                    Log.e("ee","创建围栏失敗");
                }
            }
        });

    }
    private void initLocation() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Only a result with error code 0 updates the address; failed fixes leave the
                    // previous text in place.
                    if (aMapLocation.getErrorCode() == 0) {
                        tvAddress.setText(aMapLocation.getAddress());
                    }
                }
            }

        };
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置联网超时时间
        mLocationOption.setHttpTimeOut(20000);
        // Requests a fix every 1000 ms with a 20000 ms network timeout, so the address keeps
        // following the user while the page is open.
        mLocationOption.setInterval(1000);
        //给定位客户端对象设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        //关闭该页面的绘图缓存
        super.onDestroy();
        // The photo layout's drawing cache is turned off and freed here, since confirm enables it
        // to take the snapshot.
        rlImg.setDrawingCacheEnabled(false);
        rlImg.destroyDrawingCache();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        // Fences are removed and the receiver unregistered together; isRegist is reset so the flag
        // no longer claims a registered receiver.
        mGeoFenceClient.removeGeoFence();
        if (mBReceiver != null) {
            getApplicationContext().unregisterReceiver(mBReceiver);
            isRegist = false;
        }
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel goes back to face capture for a new photo and closes this page.
                startActivity(new Intent(this, FaceDetectActivity.class));
                finish();
                break;
            case R.id.confirm:
                // isFastClick returns true only when at least 1000 ms have passed since its
                // previous call, so a quick second tap on confirm is ignored.
                if (!isFastClick()) {
                    return;
                }
                // The check reads the label text rather than isIn, so the user may punch whenever
                // the label shows the entered-area text from any fence.
                if (!tvWeilan.getText().toString().trim().equals("已进入考勤区")) {
                    App.showToast("您已离开打卡区域，不能打卡");
                    return;
                }
                layoutLoading.setVisibility(View.VISIBLE);
                // The photo layout as currently drawn, including the matrix offset, is captured as
                // a bitmap and saved at reduced quality as confirm_head_tmp.jpg.
                rlImg.buildDrawingCache();
                rlImg.setDrawingCacheEnabled(true);
                Bitmap bmp = rlImg.getDrawingCache();
                ImageSaveUtil.saveCameraBitmapLow(this, bmp, "confirm_head_tmp.jpg");
                //图片地址
                String filePath = getFilesDir() + File.separator+"confirm_head_tmp.jpg";
                File path = new File(filePath);
                //提交打卡
                String time = String.valueOf(BaseUtils.getSecondTimestamp(new Date()));
                // Sends the token and the stored device id as headers and the photo as a multipart
                // file; the request is tagged with this activity.
                OkGo.<String>post("https://attendance.example/app/addImg")
                        .tag(this)
                        .headers("token", App.getToken())
                        .headers("bindCode", RxSPTool.getString(this, "deviceId"))
                        .params("cardTime", time)
                        .params("file", path)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                if (response!=null&&!"".equals(response.body().toString())) {
                                    String content=response.body().toString();
                                    JSONObject jsonObject= null;
                                    try {
                                        jsonObject = new JSONObject(content);
                                        // A code that is not an Integer makes the cast throw, and
                                        // the catch below turns that into the parse-error toast.
                                        int code= (int) jsonObject.get("code");
                                        // On 200 the loading overlay stays up; commit hides it
                                        // when the punch request finishes.
                                        if (code==200){
                                            commit(time);
                                        }else if (code==5001){
                                            Intent intent = new Intent();
                                            if (MainActivity.mainActivity!=null){
                                                intent.setClass(ConfirmSignActivity.this, MainActivity.class);
                                                intent.putExtra("logout",true);
                                            }else {
                                                intent.setClass(ConfirmSignActivity.this, LoginActivity.class);
                                                //清除登录信息保存的数据
                                                App.setPhone(null);
                                                App.setDeptName(null);
                                                App.setToken(null);
                                                App.setDataStr(null);
                                                App.setName(null);
                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            App.showToast("登录状态失效，请重新登录");
                                        } else {
                                            layoutLoading.setVisibility(View.GONE);
                                            App.showToast((String) jsonObject.get("msg"));
                                        }

                                    }catch (Exception e){
                                        layoutLoading.setVisibility(View.GONE);
                                        App.showToast("服务器数据解析异常");
                                    }
                                }


                            }

                            @Override
                            public void onError(Response<String> response) {
                                // Network or HTTP failures hide the overlay first; a body, if
                                // present, is parsed the same way, and 5001 again sends the user
                                // to sign in.
                                super.onError(response);
                                layoutLoading.setVisibility(View.GONE);
                                if (response!=null&&response.body()!=null&&!"".equals(response.body().toString())) {
                                    String content=response.body().toString();
                                    JSONObject jsonObject= null;
                                    try {
                                        jsonObject = new JSONObject(content);
                                        int code= (int) jsonObject.get("code");
                                        if (code==5001){
                                            Intent intent = new Intent();
                                            if (MainActivity.mainActivity!=null){
                                                intent.setClass(ConfirmSignActivity.this, MainActivity.class);
                                                intent.putExtra("logout",true);
                                            }else {
                                                intent.setClass(ConfirmSignActivity.this, LoginActivity.class);
                                                //清除登录信息保存的数据
                                                App.setPhone(null);
                                                App.setDeptName(null);
                                                App.setToken(null);
                                                App.setDataStr(null);
                                                App.setName(null);
                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            App.showToast("违规操作，请重新登录");
                                        } else {
                                            App.showToast((String) jsonObject.get("msg"));
                                        }

                                    }catch (Exception e){
                                        layoutLoading.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                break;
        }

    }

    private void commit(String time) {
        // The punch is a POST with no body; the upload's seconds timestamp is the last path
        // segment.
        String url = "https://attendance.example/app/doCard/"+time;
        Map<String, String> map = new HashMap<>();
        HttpUtil.getInstance().getRequest(HTTP.POST,url, true, null,map, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                App.showToast("打卡成功");
                // On success the main screen opens and this page finishes; on error the overlay is
                // hidden so confirm can be tapped again.
                startActivity(new Intent(ConfirmSignActivity.this, MainActivity.class));
                layoutLoading.setVisibility(View.GONE);
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String msg) {
                App.showToast(msg);
                layoutLoading.setVisibility(View.GONE);
            }
        },null,null);

    }


    /**
     * Turns fence status broadcasts into the in-area label: each broadcast updates the matching
     * fence's flag, then the label shows entered if any fence is in.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast_confirm";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter also includes the connectivity action; those broadcasts fail this check
            // and are ignored.
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                String customId = bundle.getString(GeoFence.BUNDLE_KEY_CUSTOMID);
                int status = bundle.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS);

                StringBuffer sb = new StringBuffer();
                // Failure and leaving write their text to the label at once; entering and staying
                // leave the label to the loops below. Unknown statuses keep isIn from the previous
                // broadcast.
                switch (status) {
                    case GeoFence.STATUS_LOCFAIL:
                        sb.append("定位失败");
                        tvWeilan.setText(sb.toString());
                        isIn=false;
                        break;
                    case GeoFence.STATUS_IN:
                        sb.append("已进入考勤区");
                        isIn=true;
                        break;
                    case GeoFence.STATUS_OUT:
                        sb.append("已离开考勤区");
                        tvWeilan.setText(sb.toString());
                        isIn=false;
                        break;
                    case GeoFence.STATUS_STAYED:
                        sb.append("已进入考勤区");
                        isIn=true;
                        break;
                    default:
                        break;
                }
                // Example: fences "0" and "2" are both in. A leave for "2" sets the label to left
                // and clears "2", then the second loop sets it back to entered because "0" is
                // still in.
                for (WeiLanBean weiLanBean : weiLanBeans) {
                    if (weiLanBean.getId().equals(customId)) {
                        weiLanBean.setIn(isIn);
                    }
                }
                for (WeiLanBean weiLanBean : weiLanBeans) {
                    if (weiLanBean.isIn()) {
                        tvWeilan.setText("已进入考勤区");
                    }
                }

            }
        }
    }
    /**
     * Both fields are static, so the 1000 ms window carries over between instances of this
     * activity.
     */
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    private static long lastClickTime;

    /**
     * Records the current time on every call, accepted or not, so taps at 0, 400 and 1200 ms give
     * true, false, false, since each is measured from the tap before it. The first call is true
     * because lastClickTime starts at zero.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


}
