/*
 * Runs as the process-wide Application object. On creation it stores itself in static fields, sets
 * up networking, JPush, Bugly crash reporting, the X5 web core and the Baidu face tracker, and
 * saves a device id once. Static getters and setters then hold the signed-in user's profile in
 * memory and write through to RxSPTool preferences. When the memory copy is empty, a getter
 * reloads it from preferences. Two shared toasts are reused so that a new message replaces the one
 * on screen. Every static helper needs onCreate to have set instance first.
 */
package com.pelvavo.daka;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.aip.FaceSDKManager;
import com.baidu.idl.facesdk.FaceTracker;
import com.pelvavo.daka.Http.HttpUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.RxTool;

/**
 * 整个app唯一的属性
 */
public class App extends Application {

    /**
     * Points to the same object as instance and is null until onCreate runs.
     */
    public static Context mContext;

    /**
     * Each profile field below is a lazy memory cache: its getter treats null or empty as not
     * loaded and refills it from the matching preference key.
     */
    private static String token; //用户token
    private static String dataStr; //存储的登录信息的字符串
    /**
     * Starts as an empty string, which getSaveTime treats as not loaded, so the first read goes to
     * preferences.
     */
    public static String saveTime="";
    private static String name; //用户名
    private static String workCode; //用户工号
    private static String deptName; //用户所属部门名称
    private static String phone; //用户手机号
    private static String password; //用户登录密码，只留在内存中，不写入存储


    /**
     * Set in onCreate; the toast and preference helpers pass it as their Context, so calling them
     * earlier gives them a null context.
     */
    private static App instance;
    /**
     * One short and one long Toast are kept for reuse, so a second message changes the text of the
     * toast already shown instead of queuing a new one.
     */
    private static Toast toast;
    private static Toast longToast;

    /**
     * Returns the same field as getInstance.
     */
    public static App instance() {
        return instance;
    }
    //首次考勤状态
    public static boolean signFirst;
    //首次下班状态
    public static boolean signSecond;
    //中午上班状态
    public static boolean signThird;
    //中午下班状态
    public static boolean signFourth;

    private static final String TAG="app";
    private boolean isInit=false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate touches the libraries.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any library setup so that the static helpers already have a context if they
        // are called during initialisation.
        instance = this;
        mContext=this;
        HttpUtil.init(this);
        //集成工具类
        RxTool.init(this);
        // The ANDROID_ID is saved only when no id is stored yet, so the value stays fixed across
        // launches; LoginActivity sends it as the bind code.
        if (TextUtils.isEmpty(RxSPTool.getString(this, "deviceId"))) {
            RxSPTool.putString(this, "deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        // 初始化okgo
        OkGo.getInstance().init(this)
                .setCacheMode(CacheMode.NO_CACHE);

        // 注册jpush
        JPushInterface.init(getApplicationContext());
        // Initialised with the application here, because LoginActivity calls setAlias on the same
        // helper after a successful login.
        TagAliasOperatorHelper.getInstance().init(this);
        CrashReport.initCrashReport(mContext, "替换为你的BuglyAppId", false);
        // The callback only logs whether the X5 view finished initialising; core completion is
        // ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(TAG, " onViewInitFinished is " + b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        initLib();
    }

    /**
     * License id and file name come from Config. The tracker exists only after
     * FaceSDKManager.init, so setFaceConfig has to run after it.
     */
    private void initLib(){
// 应用上下文
// 申请License取得的APPID
// assets目录下License文件名

        FaceSDKManager.getInstance().init(this, Config.licenseID, Config.licenseFileName);
        setFaceConfig();
    }

    /**
     * Tunes the shared tracker with blur, light (on a 0 to 255 scale), size, angle (45 on each
     * axis), face and occlusion limits. Quality checking is on and liveness verification is off.
     */
    private void setFaceConfig() {
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(this);
        // 设置模糊度阈值
        tracker.set_blur_thr(0.5F);
        // 设置光照阈值（范围0-255）
        tracker.set_illum_thr(40.0F);
        // 设置人脸大小阈值 正常
        tracker.set_cropFaceSize(400);
        //设置人脸角度阈值
        tracker.set_eulur_angle_thr(45, 45, 45);
        // 设置最小检测人脸阈值
        tracker.set_min_face_size(80);
        // 设置人脸检测阈值
        tracker.set_notFace_thr(0.6F);
        // 设置遮挡分数阈值
        tracker.set_occlu_thr(0.5F);
// 设置是否进行质量检测
         tracker.set_isCheckQuality(true);
        // 设置是否进行活体验证
        tracker.set_isVerifyLive(false);
    }


    public static App getInstance(){
        return instance;

    }

    /**
     * Builds the short toast on first use and later only swaps its text. Toast needs a thread with
     * a Looper, normally the main thread.
     */
    public static void showToast(String string){
        if(toast==null){
            toast= Toast.makeText(instance,string,Toast.LENGTH_SHORT);

        }else{
            toast.setText(string);
        }
        toast.show();
    }

    /**
     * Shares the short toast with the string version, so text and resource messages replace each
     * other.
     */
    public static void showToast(int resId){
        if(toast==null){
           toast=Toast.makeText(instance,resId,Toast.LENGTH_SHORT);
        }else{
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Uses its own object, so a long message does not change the duration of the short toast.
     */
    public static void showLongToast(String string){
        if(longToast==null){
            longToast= Toast.makeText(instance,string,Toast.LENGTH_LONG);

        }else{
            longToast.setText(string);
        }
        longToast.show();
    }

    public static void showLongToast(int resId){
        if(longToast==null){
            longToast=Toast.makeText(instance,resId,Toast.LENGTH_LONG);
        }else{
            longToast.setText(resId);
        }
        longToast.show();
    }

    /**
     * Unlike the other keys, the token uses the capitalised key "Token".
     */
    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = RxSPTool.getString(instance, "Token");
        }
        return token;
    }

    /**
     * Writes memory and preferences together; passing an empty value makes the next getToken read
     * preferences again.
     */
    public static void setToken(String token) {
        App.token = token;
        RxSPTool.putString(instance, "Token", token);

    }

    /**
     * LoginActivity fills this with the Gson JSON of the whole login data object.
     */
    public static String getDataStr() {
        if (TextUtils.isEmpty(dataStr)) {
            dataStr = RxSPTool.getString(instance, "dataStr");
        }
        return dataStr;
    }

    public static void setDataStr(String dataStr) {
        App.dataStr = dataStr;
        RxSPTool.putString(instance, "dataStr", dataStr);

    }


    public static String getName() {
        if (TextUtils.isEmpty(name)) {
            name = RxSPTool.getString(instance, "name");
        }
        return name;
    }

    public static void setName(String name) {
        App.name = name;
        RxSPTool.putString(instance, "name", name);

    }

    public static String getWorkCode() {
        if (TextUtils.isEmpty(workCode)) {
            workCode = RxSPTool.getString(instance, "workCode");
        }
        return workCode;
    }

    public static void setWorkCode(String workCode) {
        App.workCode = workCode;
        RxSPTool.putString(instance, "workCode", workCode);

    }

    public static String getDeptName() {
        if (TextUtils.isEmpty(deptName)) {
            deptName = RxSPTool.getString(instance, "deptName");
        }
        return deptName;
    }

    public static void setDeptName(String deptName) {
        App.deptName = deptName;
        RxSPTool.putString(instance, "deptName", deptName);
    }

    public static String getPhone() {
        if (TextUtils.isEmpty(phone)) {
            phone = RxSPTool.getString(instance, "phone");
        }
        return phone;
    }

    public static void setPhone(String phone) {
        App.phone = phone;
        RxSPTool.putString(instance, "phone", phone);
    }

    /**
     * Returns the value set by setPassword; when that is empty it falls back to the "password"
     * preference key.
     */
    public static String getPassword() {
        if (TextUtils.isEmpty(password)) {
            password = RxSPTool.getString(instance, "password");
        }
        return password;
    }

    public static void setPassword(String password) {
        // Only this static field keeps the password, so it is gone once the process ends.
        App.password = password;
        // 不以明文存储密码，并清除早先存下的副本
        RxSPTool.putString(instance, "password", null);
    }

    public static String getSaveTime() {
        if (TextUtils.isEmpty(saveTime)) {
            saveTime = RxSPTool.getString(instance, "saveTime");
        }
        return saveTime;
    }

    public static void setSaveTime(String saveTime) {
        App.saveTime = saveTime;
        RxSPTool.putString(instance, "saveTime", saveTime);
    }

    /**
     * The sign flags have no memory cache and are read from preferences on every call, so a set is
     * visible at once.
     */
    public static boolean isSignFirst() {
        return RxSPTool.getBoolean(instance, "signFirst");
    }

    public static void setSignFirst(boolean signFirst) {
        RxSPTool.putBoolean(instance, "signFirst", signFirst);
    }

    public static boolean isSignSecond() {
        return RxSPTool.getBoolean(instance, "signSecond");
    }

    public static void setSignSecond(boolean signSecond) {
        RxSPTool.putBoolean(instance, "signSecond", signSecond);
    }

    public static boolean isSignThird() {
        return RxSPTool.getBoolean(instance, "signThird");
    }

    public static void setSignThird(boolean signThird) {
        RxSPTool.putBoolean(instance, "signThird", signThird);
    }

    public static boolean isSignFourth() {
        return RxSPTool.getBoolean(instance, "signFourth");
    }

    public static void setSignFourth(boolean signFourth) {
        RxSPTool.putBoolean(instance, "signFourth", signFourth);
    }
}
