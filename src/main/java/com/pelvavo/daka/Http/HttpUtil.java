/*
 * Sends GET and POST requests through OkGo and turns each JSON reply into listener calls. Every
 * public getRequest overload funnels into getHttpRequest, which adds a token header and a bindCode
 * header read from shared preferences, fires the start listener, and then routes the parsed reply
 * by its "code" field to success, to error, or to a forced logout in quitApp. All callers share
 * the singleton and the static context. init must run before the first request, because the
 * bindCode lookup and quitApp both use that context.
 */
package com.pelvavo.daka.Http;

import android.content.Context;
import android.content.Intent;

import com.pelvavo.daka.App;
import com.pelvavo.daka.LoginActivity;
import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.daemon.DaemonHolder;
import com.pelvavo.daka.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.vondear.rxtool.RxSPTool;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * Created lazily by getInstance; it has no instance fields, so one object serves every screen.
     */
    private static HttpUtil mInstance;
    /**
     * Set by init; quitApp calls mCtx.startActivity, which needs this to be non-null.
     */
    private static Context mCtx;

    public static void init(Context context) {
        mCtx = context;
    }


    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }


    /**
     * get 带map封装的参数
     */
    public void getRequest(final HTTP type, final String url, Map<String, String> parameter, OnSuccessListener successListener, OnErrorListener errorListener, OnStartListener startListener, OnEndListener endListener) {
        // Sends no token: the header goes out as an empty string and no token parameter is added.
        getHttpRequest(type, url, false, null, parameter, successListener, errorListener, startListener, endListener);
    }

    /**
     * get 带token(是否使用)带map封装的参数
     */
    public void getRequest(final HTTP type, final String url, boolean isUseToken, Map<String, String> parameter, OnSuccessListener successListener, OnErrorListener errorListener, OnStartListener startListener, OnEndListener endListener) {
        // Writes the token into the caller's own map, so the map must be non-null and mutable when
        // isUseToken is true; the header carries the token as well.
        if (isUseToken) {
            String token = App.getToken();
            parameter.put("token", token);
        }
        getHttpRequest(type, url, isUseToken, null, parameter, successListener, errorListener, startListener, endListener);
    }

    /**
     * get 带token(是否使用)带rawbody封装的参数
     */
    public void getRequest(final HTTP type, final String url, boolean isUseToken, RequestBody rowBody, Map<String, String> parameter, OnSuccessListener successListener, OnErrorListener errorListener, OnStartListener startListener, OnEndListener endListener) {
        // Unlike the overload above, this one leaves the parameter map untouched and sends the
        // token only as a header; rowBody is used only by the POST branch.
        getHttpRequest(type, url, isUseToken, rowBody, parameter, successListener, errorListener, startListener, endListener);
    }


    /**
     * Types other than POST and GET match neither branch, so nothing is sent and no listener is
     * called.
     */
    private void getHttpRequest(final HTTP type, final String url, boolean isUseToken, RequestBody rowBody, Map<String, String> parameter, final OnSuccessListener successListener, final OnErrorListener errorListener, final OnStartListener startListener, final OnEndListener endListener) {

        if (type == HTTP.POST) {
            // The start listener runs before execute, so a loading view is shown even when the
            // request later fails.
            if (startListener != null) {
                startListener.onLoadingStart();
            }
            // The raw body and the form params go on the same request; tag(this) gives every
            // request the singleton as its OkGo tag.
            OkGo.<String>post(url)
                    .tag(this)
                    .headers("token", isUseToken ? App.getToken() : "")
                    .headers("bindCode", RxSPTool.getString(mCtx, "deviceId"))
                    .upRequestBody(rowBody)
                    .params(parameter)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // If this guard fails, the reply is ignored and, in this callback, the
                            // end listener is skipped too.
                            if (response != null && !"".equals(response.toString())) {
                                String result = response.body();
                                Logger.d("http", result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // optString returns the code as text even when the JSON holds
                                    // a number, so {"code":200} gives "200" and then 200. A
                                    // missing code gives "", which makes Integer.valueOf throw and
                                    // lands in the catch with the parse-error text.
                                    int code = Integer.valueOf(jsonObject.optString("code"));
                                    if (code == 200) {
                                        if (successListener != null) {
                                            // The raw body string is handed over, not the parsed
                                            // object, so each caller parses it again as it needs.
                                            successListener.onSuccess(result);
                                        }
                                    } else {
                                        // 5001 ends the session through quitApp, and no error
                                        // listener is called for it.
                                        if (code == 5001) {
                                            quitApp();
                                        } else {
                                            String msg = jsonObject.optString("msg");
                                            if (errorListener != null) {
                                                errorListener.onError(msg);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any JSON or number failure is reported with one fixed
                                    // message instead of the server's msg.
                                    e.printStackTrace();
                                    if (errorListener != null) {
                                        errorListener.onError("服务器数据解析异常");
                                    }
                                }
                                // Runs after success, error or parse failure alike, but only when
                                // the guard above passed.
                                if (endListener != null) {
                                    endListener.onLoadingEnd();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On the failure path the body is still parsed so that the server's
                            // msg can be forwarded; this POST branch does not check for 5001.
                            if (response != null && !"".equals(response.toString())) {
                                try {
                                    String result = response.body();
                                    Logger.d("httpError", result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    String msg = jsonObject.optString("msg");
                                    if (errorListener != null) {
                                        errorListener.onError(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (errorListener != null) {
                                        errorListener.onError("服务器数据解析异常");
                                    }
                                }
                            }
                            // This sits outside the guard, so the end listener fires on every
                            // failure, even when the reply is empty.
                            if (endListener != null) {
                                endListener.onLoadingEnd();
                            }
                        }
                    });
        }
        // Same flow as POST, except that no raw body is sent and the failure path also checks for
        // 5001.
        if (type == HTTP.GET) {
            if (startListener != null) {
                startListener.onLoadingStart();
            }
            // For a GET, OkGo places the params in the URL query string.
            OkGo.<String>get(url)
                    .tag(this)
                    .headers("token", isUseToken ? App.getToken() : "")
                    .headers("bindCode", RxSPTool.getString(mCtx, "deviceId"))
                    .params(parameter)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response != null && !"".equals(response.toString())) {
                                String result = response.body();
                                Logger.d("http", result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = Integer.valueOf(jsonObject.optString("code"));
                                    if (code == 200) {
                                        if (successListener != null) {
                                            successListener.onSuccess(result);
                                        }
                                    } else {
                                        if (code == 5001) {
                                            quitApp();
                                        } else {
                                            String msg = jsonObject.optString("msg");
                                            if (errorListener != null) {
                                                errorListener.onError(msg);
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (errorListener != null) {
                                        errorListener.onError("服务器数据解析异常");
                                    }
                                }
                                if (endListener != null) {
                                    endListener.onLoadingEnd();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {

                            if (response != null && !"".equals(response.toString())) {
                                try {
                                    String result = response.body();
                                    Logger.d("httpError", result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = Integer.valueOf(jsonObject.optString("code"));
                                    // Here a 5001 triggers quitApp, and the error listener still
                                    // receives msg afterwards.
                                    if (code == 5001) {
                                        quitApp();
                                    }
                                    String msg = jsonObject.optString("msg");
                                    if (errorListener != null) {
                                        errorListener.onError(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (errorListener != null) {
                                        errorListener.onError("服务器数据解析异常");
                                    }
                                }
                            }

                            if (endListener != null) {
                                endListener.onLoadingEnd();
                            }
                        }
                    });
        }
    }

    /**
     * If MainActivity.mainActivity is set, MainActivity is started with a logout extra and no App
     * fields are cleared here. Otherwise LoginActivity is opened and the stored phone, department,
     * token, data and name are set to null.
     */
    private void quitApp() {
        Intent intent = new Intent();
        if (MainActivity.mainActivity != null) {
            intent.setClass(mCtx, MainActivity.class);
            intent.putExtra("logout", true);
        } else {
            intent.setClass(mCtx, LoginActivity.class);
            App.setPhone(null);
            App.setDeptName(null);
            App.setToken(null);
            App.setDataStr(null);
            App.setName(null);
        }
        // The daemon service is stopped in both branches, before the new activity starts.
        DaemonHolder.stopService();
        // NEW_TASK is needed because Android refuses to start an activity from a non-Activity
        // context without it, and mCtx is not required to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mCtx.startActivity(intent);
        App.showToast("违规操作，请重新登录");
    }

    /**
     * Receives the raw body of a reply whose code is 200.
     */
    public interface OnSuccessListener {
        void onSuccess(String response);
    }

    /**
     * Receives the server's msg or the fixed parse-error text.
     */
    public interface OnErrorListener {
        void onError(String errorMes);
    }

    /**
     * Called once, before the request is sent.
     */
    public interface OnStartListener {
        void onLoadingStart();
    }

    /**
     * Called when a reply has been handled; see the guards above for the cases where it is
     * skipped.
     */
    public interface OnEndListener {
        void onLoadingEnd();
    }

}
