/*
 * Hosts a three-page, radio-button-driven pager and keeps geofences and location tracking running
 * while it is in the foreground. On creation it builds fences from the stored login data and
 * starts a location client. A handler task then repeats every ten seconds, and each pass removes
 * all fences and rebuilds both. Fence broadcasts set a per-fence inside flag, and the sign
 * fragment is told whether any fence contains the device. EventBus messages can also set that
 * state or refresh records. onResume resets the four daily sign flags when the day changes, and
 * onPause stops the timer, the receiver and the fences until the next resume.
 */
package com.pelvavo.daka;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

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
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.bean.LoginBean;
import com.pelvavo.daka.bean.MessageEvent;
import com.pelvavo.daka.bean.WeiLanBean;
import com.pelvavo.daka.daemon.DaemonHolder;
import com.pelvavo.daka.fragment.MineFragment;
import com.pelvavo.daka.fragment.SignFragment;
import com.pelvavo.daka.fragment.SignHistoryFragment;
import com.pelvavo.daka.utils.BaseUtils;
import com.pelvavo.daka.utils.Utils;
import com.pelvavo.daka.widget.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {

    /**
     * Replaced by every initLocation call, which destroys the previous instance first; onDestroy
     * destroys the last one.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private AMapLocationListener mLocationListener;
    @BindView(R.id.main_rb_find)
    RadioButton mainRbFind;
    @BindView(R.id.main_rb_home)
    RadioButton mainRbHome;
    @BindView(R.id.main_rb_mine)
    RadioButton mainRbMine;
    @BindView(R.id.main_radiogroup)
    RadioGroup mainRadiogroup;
    @BindView(R.id.id_content)
    NoScrollViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private SignHistoryFragment signHistoryFragment;
    private SignFragment signFragment;
    private MineFragment mineFragment;

    public String address;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null before the activity is created and
     * after it is destroyed.
     */
    public static MainActivity mainActivity;
    /**
     * Holds the status from the latest fence broadcast, whichever fence sent it; the receiver then
     * copies it into the bean whose id matches.
     */
    public boolean isIn;

    /**
     * Stays true until the first fence-creation callback, whether that callback reports success or
     * failure. Until then onResume does not repost the timer, because onCreate has already posted
     * it.
     */
    private boolean isFirstLoad=true;
    /**
     * Tracks whether mBReceiver is currently registered on the application context, so that
     * register and unregister calls stay paired across onPause, onResume and onDestroy.
     */
    private boolean registTag=false;
    private Handler handler = new Handler();

    /**
     * The first run comes 1000 ms after posting, and each run queues the next one 10000 ms later.
     * A post made at t=0 therefore runs at 1 s, 11 s, 21 s and so on, until removeCallbacks is
     * called.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //定时执行的操作
            if (mGeoFenceClient != null) {
                // Old fences are dropped before initWeilan builds a new GeoFenceClient, because
                // the new client does not hold the fences of the old one.
                mGeoFenceClient.removeGeoFence();
            }
            initLocation();
            initWeilan();
            handler.postDelayed(this, 10000);//每隔10s执行
        }
    };
    private IntentFilter filter;
    private LocalBroadcastManager manager;
    /**
     * The same action is used for the fence pending intent and the receiver's filter, so fence
     * events are delivered to MyBroadcastReceiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast_main";

    /**
     * The superclass is not called, so nothing is written into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        DaemonHolder.startService();

        // The filter also matches connectivity changes, but MyBroadcastReceiver acts only on the
        // fence action.
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);

        ButterKnife.bind(this);
        Utils.setStatusTextColor(true,this);
        // Gives an eight-digit day key, which onResume compares with the saved key to detect a new
        // day.
        dateFormat = new SimpleDateFormat("yyyyMMdd");

        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run before the adapter is set, because getItem and getCount read this list. Index 0
        // is the history page, 1 is the sign page and 2 is the mine page.
        setDefaultFragment();
        // A limit above two keeps all three pages alive, so the fragment fields stay attached when
        // the user switches pages.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step when the page changes by any route other than
                // setCurrent.
                setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The sign page, at index 1, is shown first.
        setCurrent(1);

        initLocation();
        initWeilan();

        if (handler != null) {
            // The pending run is removed first so the runnable is never queued twice.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Posts to the doCard endpoint with time appended to the path. On success it marks the
     * matching daily slot, where signValue 1 to 4 maps to the first to fourth flag, and refreshes
     * the records. Any other signValue only shows the toast and refreshes. On error the message is
     * shown as a toast.
     */
    private void commit(String time, int signValue) {
        Map<String, String> map = new HashMap<>();
        HttpUtil.getInstance().getRequest(HTTP.POST, "https://attendance.example/app/doCard/" + time, true, null, map, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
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
                if (signFragment != null) {
                    signFragment.refreshRecord();
                }
            }
        }, new HttpUtil.OnErrorListener() {

            @Override
            public void onError(String msg) {
                App.showToast(msg);
            }
        }, null, null);
    }

    private List<WeiLanBean> weiLanBeans;
    private List<Boolean> booleans;

    private GeoFenceClient mGeoFenceClient;
    private LoginBean.DataBean dataBean;

    /**
     * Parses the stored login data and turns each non-empty point list at index i into a polygon
     * fence whose custom id is String.valueOf(i), plus a WeiLanBean with the same id. Empty lists
     * are skipped, so ids can have gaps: lists [A, empty, B] give ids "0" and "2". If no location
     * lists exist it returns before setting a listener, and weiLanBeans and booleans keep their
     * earlier values.
     */
    private void initWeilan() {

        // A new client is made on every call; the previous one is cleared only by the runnable's
        // removeGeoFence.
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());
        Gson gson = new Gson();
        dataBean = gson.fromJson(App.getDataStr(), LoginBean.DataBean.class);

        if (dataBean.getLocation() == null || dataBean.getLocation().size() == 0) {
            return;
        }
        weiLanBeans = new ArrayList<>();
        booleans = new ArrayList<>();
        for (int i = 0; i < dataBean.getLocation().size(); i++) {
            List<LoginBean.DataBean.LocationBean> locationBeans = dataBean.getLocation().get(i);
            if (locationBeans != null && locationBeans.size() > 0) {
                List<DPoint> dPoints = new ArrayList<>();
                for (LoginBean.DataBean.LocationBean locationBean : locationBeans) {
                    DPoint dPoint = new DPoint(locationBean.getLat(), locationBean.getLng());
                    dPoints.add(dPoint);
                }
                mGeoFenceClient.addGeoFence(dPoints, String.valueOf(i));//创建围栏
                WeiLanBean weiLanBean = new WeiLanBean();
                weiLanBean.setId(String.valueOf(i));
                weiLanBeans.add(weiLanBean);
            }
        }

        mGeoFenceClient.setGeoFenceListener(new GeoFenceListener() {

            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
                // This flips on the first callback whatever errorCode is, which lets onResume
                // restart the timer from then on.
                isFirstLoad=false;
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {//判断围栏是否创建成功
                    Log.e("ee", "创建围栏成功");
                    //geoFenceList是已经添加了的围栏列表，可据此查看创建的围栏
                    mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN
                            | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
                    mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);

                    // The receiver is created and registered only once; later fence rebuilds reuse
                    // it, and onPause and onResume toggle its registration through registTag.
                    if (mBReceiver == null) {
                        mBReceiver = new MyBroadcastReceiver();
                        // It is registered on the application context, so onPause and onDestroy
                        // unregister it through that same context.
                        ContextCompat.registerReceiver(getApplicationContext(), mBReceiver, filter,
                                ContextCompat.RECEIVER_NOT_EXPORTED);
                        registTag = true;
                    }

                } else {
                    Log.e("ee", "创建围栏失敗");
                }
            }
        });

    }

    /**
     * The insertion order fixes the page indexes that setCurrent and the adapter rely on.
     */
    private void setDefaultFragment() {
        signHistoryFragment = new SignHistoryFragment();
        signFragment = new SignFragment();
        mineFragment = new MineFragment();
        fragments.add(signHistoryFragment);
        fragments.add(signFragment);
        fragments.add(mineFragment);
    }

    /**
     * Each call destroys the old mLocationClient and replaces it and its listener with new ones.
     */
    public void initLocation() {
        // The old client is destroyed first so it stops delivering locations once it is replaced.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }

        //声明定位回调监听器
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                StringBuffer sb = new StringBuffer();
                if (amapLocation != null) {
                    // Only error code 0 counts as success. The address is then stored in the field
                    // and passed to signFragment when it is not blank.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        address = amapLocation.getAddress();

                        if (!StringUtils.isBlank(address)) {
                            signFragment.setAddress(address);
                        }
                        Log.e("tag", address);

                    }
                }
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Without this, getAddress in the listener would have no address to report.
        mLocationOption.setNeedAddress(true);
        // 设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        // Requests a location update every 1000 ms while the client runs.
        mLocationOption.setInterval(1 * 1000);
        //设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A true logout extra opens login, clears every stored session field and finishes. Any
        // other intent, including one opened from a push notification, just refreshes the sign
        // records.
        boolean logout = intent.getBooleanExtra("logout", false);
        if (logout) {
            startActivity(new Intent(this, LoginActivity.class));
            App.setPhone(null);
            App.setDeptName(null);
            App.setToken(null);
            App.setDataStr(null);
            App.setName(null);
            App.setPassword(null);
            finish();

        } else {
            signFragment.refreshRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed activity.
        mainActivity = null;

        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mGeoFenceClient.removeGeoFence();

        // Unregisters only if the receiver is still registered; after onPause it already is not.
        if (mBReceiver != null&& registTag) {
            getApplicationContext().unregisterReceiver(mBReceiver);
            registTag = false;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * An inner class, so it updates isIn and reads the fence beans of the enclosing activity.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast_main";

        @Override
        public void onReceive(Context context, Intent intent) {

            // Connectivity broadcasts also pass the filter but fall through here untouched.
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                //解析广播内容
                //获取Bundle
                Bundle bundle = intent.getExtras();
                //获取围栏行为：
                GeoFence fence = bundle.getParcelable(GeoFence.BUNDLE_KEY_FENCE);

                //获取自定义的围栏标识：
                String customId = bundle.getString(GeoFence.BUNDLE_KEY_CUSTOMID);
                int status = bundle.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS);
                StringBuffer sb = new StringBuffer();
                // A location failure clears isIn like leaving; any other unlisted value keeps the
                // previous isIn.
                switch (status) {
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
                    case GeoFence.STATUS_LOCFAIL:
                        sb.append("定位失败");
                        isIn = false;
                        break;
                    default:
                        break;
                }
                Log.e("isIn----->", String.valueOf(isIn));

                // booleans holds each fence's latest state, so a leave event clears what an
                // earlier inside event set.
                booleans.clear();
                // For example, with beans "0" and "2", an IN event for "2" sets bean "2" true and
                // booleans become [false, true], so setWeilanIn(true). A later OUT for "2" gives
                // [false, false] and setWeilanIn(false).
                for (WeiLanBean bean : weiLanBeans) {
                    if (bean.getId().equals(customId)) {
                        bean.setIn(isIn);
                    }
                    booleans.add(bean.isIn());
                }
                Log.e("-------------------", booleans.size() + "");
                // The device counts as inside when any single fence is flagged inside.
                if (booleans.contains(true)) {
                    signFragment.setWeilanIn(true);
                }else {
                    signFragment.setWeilanIn(false);
                }

            }
        }
    }

    /**
     * Created in the first successful fence callback and kept for the life of the activity, so
     * onResume can register it again after onPause.
     */
    public MyBroadcastReceiver mBReceiver;
    private SimpleDateFormat dateFormat;
    private AlertDialog mDialog;

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so events arrive only while the activity is
        // resumed.
        EventBus.getDefault().register(this);
        Log.e("====time=====", App.getSaveTime());

        // On first use the saved day is empty, so it is set to today and all four sign flags start
        // cleared.
        if (TextUtils.isEmpty(App.getSaveTime())) {
            App.setSaveTime(dateFormat.format(new Date()));
            App.setSignFirst(false);
            App.setSignSecond(false);
            App.setSignThird(false);
            App.setSignFourth(false);
        }
        // When the saved key differs from today's eight-digit key, the flags are reset so each of
        // the four slots can be marked again on the new day.
        if (!App.getSaveTime().equals(dateFormat.format(new Date()))) {
            App.setSaveTime(dateFormat.format(new Date()));
            App.setSignFirst(false);
            App.setSignSecond(false);
            App.setSignThird(false);
            App.setSignFourth(false);
        }
        // Undoes the onPause unregister. It is skipped until a fence has been created
        // successfully, because the receiver does not exist before then.
        if (mBReceiver != null&& !registTag) {
            ContextCompat.registerReceiver(getApplicationContext(), mBReceiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            registTag = true;
        }
        // On the first resume onCreate has already posted the timer. After the first fence
        // callback, this restarts the cycle that onPause removed.
        if ( !isFirstLoad) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }

    }

    /**
     * Runs on the main thread. Type 1 sets the inside state straight from the event, bypassing the
     * per-fence beans; type 2 refreshes the records; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int type = event.getType();
        switch (type) {
            case 1: {
                Logger.e("======in=====", event.isFallin() + "");
                if (signFragment != null) {
                    signFragment.setWeilanIn(event.isFallin());
                }
            }
            break;
            case 2:
                if (signFragment != null) {
                    signFragment.refreshRecord();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
        if (null != mGeoFenceClient) {
            // Fences stay paused while the activity is in the background. After resume, the next
            // timer pass removes them and creates new ones.
            mGeoFenceClient.pauseGeoFence();
        }
        if (mBReceiver != null && registTag) {
            getApplicationContext().unregisterReceiver(mBReceiver);
            registTag = false;
        }
        if(handler !=null){
            handler.removeCallbacks(runnable);
        }

    }


    /**
     * The find button selects page 1, home selects page 0 and mine selects page 2.
     */
    @OnClick({R.id.main_rb_find, R.id.main_rb_home, R.id.main_rb_mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_rb_find:
                setCurrent(1);
                break;
            case R.id.main_rb_home:
                setCurrent(0);
                break;
            case R.id.main_rb_mine:
                setCurrent(2);

                break;
        }
    }

    /**
     * Any index outside 0 to 2 is ignored. Pages switch without animation.
     */
    public void setCurrent(int index) {

        switch (index) {
            case 0:
                mainRadiogroup.check(R.id.main_rb_home);
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                mainRadiogroup.check(R.id.main_rb_find);
                viewPager.setCurrentItem(1, false);
                break;
            case 2:

                mainRadiogroup.check(R.id.main_rb_mine);
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; only confirming in the dialog calls finish.
        createDiaLog();
    }

    private void createDiaLog() {
        // The dialog is shown before its window is sized and given the custom layout.
        mDialog = new AlertDialog.Builder(this).create();
        if (mDialog != null) {
            mDialog.show();
        }
        int width = BaseUtils.getScreenWidth(MainActivity.this);
        // Sets the width to 80 percent of the screen: a 1080 px wide screen gives 864 px.
        mDialog.getWindow().setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setContentView(R.layout.dialog_sign);
        mDialog.getWindow().setBackgroundDrawableResource(R.mipmap.touming);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Together with FLAG_DIM_BEHIND, this darkens the content behind the dialog to 70 percent
        // dim.
        lp.dimAmount = 0.7f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Window window = mDialog.getWindow();
        final TextView cancel = window.findViewById(R.id.tv_cancel);
        final TextView update = window.findViewById(R.id.tv_leave_for);
        final TextView title = window.findViewById(R.id.title);
        final TextView content = window.findViewById(R.id.tv_content);

        title.setText("确认退出考勤APP？");
        content.setText("退出后将无法进行自动打卡");

        mDialog.setCancelable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // This view is the confirm action: it dismisses the dialog, then finishes the activity.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                finish();
            }
        });
    }

}
