/*
 * Shows today's attendance screen: a list of punch times fetched from the server, the current
 * geofence state and a button that records a punch. The host activity pushes location data in
 * through setAddress and setWeilanIn, and setWeilanIn stores the in-area flag that later decides
 * whether the punch dialog may open. Tapping the button checks the camera permission, then
 * afterPermission, then opens the confirmation dialog, whose confirm button posts the punch
 * through commit and reloads the list on success. The list is fetched when the view is created and
 * again on every onResume.
 */
package com.pelvavo.daka.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.pelvavo.daka.App;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.R;
import com.pelvavo.daka.bean.SignRecord;
import com.pelvavo.daka.utils.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; it holds the wall-clock time of
     * the last isFastClick call and starts at 0, so the first call always passes.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;  // two click time interval
    @BindView(R.id.iv_weilan_state_in)
    ImageView ivWeilanStateIn;
    @BindView(R.id.tv_home_addr)
    TextView tvHomeAddr;
    @BindView(R.id.tv_home_weilan)
    TextView tvHomeWeilan;
    @BindView(R.id.tv_to_sign)
    TextView tvToSign;
    @BindView(R.id.rv_sign_record)
    RecyclerView rvSignRecord;
    @BindView(R.id.iv_weilan_state_out)
    ImageView ivWeilanStateOut;
    @BindView(R.id.tv_home_date)
    TextView tvHomeDate;
    @BindView(R.id.fl_to_sign)
    FrameLayout flToSign;
    @BindView(R.id.sign_yes)
    ImageView signYes;
    @BindView(R.id.sign_no)
    ImageView signNo;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    private boolean isIn;   //是否在围栏内
    /**
     * Latest non-empty list of punch times as epoch-second strings; the adapter's convert reads
     * its size to decide how the timeline ends are drawn.
     */
    private List<String> recordTimes;
    private MainActivity mainActivity;
    /**
     * Kept as a field because commit's callbacks dismiss it after the request finishes.
     */
    private AlertDialog mDialog;
    private boolean flag;
    private SimpleDateFormat dateFormatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();
        tvHomeDate.setText(BaseUtils.StringData());

        // Formats punch times as hour:minute:second in the device's default time zone; it must
        // exist before any list row is drawn.
        dateFormatter = new SimpleDateFormat("HH:mm:ss");

        getSignList();
    }

    /**
     * True from 06:59 through 18:59 inclusive, comparing minutes since midnight and ignoring
     * seconds: 6*60+59 = 419 and 18*60+59 = 1139, so 18:59 (1139) passes and 19:00 (1140) does
     * not.
     */
    private boolean isInTime() {
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);  //获取小时
        int minute = cal.get(Calendar.MINUTE);
        int nowTime = hour * 60 + minute;
        if (nowTime >= 6 * 60 + 59 && nowTime <= 18 * 60 + 59) {
            return true;
        }
        return false;
    }

    /*
     * 获取打卡记录
     * */
    private void getSignList() {
        Map<String, String> map = new HashMap<>();
        HttpUtil httpUtil = HttpUtil.getInstance();
        // Requests the punch times for the current moment, given as an epoch-second timestamp
        // appended to the path; the parameter map is empty.
        httpUtil.getRequest(HTTP.GET,
            "https://attendance.example/app/getCardTime/" + BaseUtils.getSecondTimestamp(new Date()),
            true, map, new HttpUtil.OnSuccessListener() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    // The whole body is parsed as SignRecord; only code 200 with a non-empty data
                    // list changes the screen, otherwise the previous list stays as it was, and
                    // the error callback does nothing.
                    SignRecord signRecord = gson.fromJson(response, SignRecord.class);
                    if (signRecord.getCode() == 200) {
                        if (signRecord.getData() != null && signRecord.getData().size() > 0) {
                            recordTimes = signRecord.getData();
                            // A new layout manager and adapter are installed on each successful
                            // load, replacing any earlier list.
                            rvSignRecord.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvSignRecord.setAdapter(new BaseQuickAdapter<String,
                                BaseViewHolder>(R.layout.item_sign_record, recordTimes) {
                                @Override
                                protected void convert(BaseViewHolder helper, String item) {
                                    // Hides the upper or lower connector so the timeline starts
                                    // and ends cleanly: with three items, position 0 shows only
                                    // the lower line, 1 shows both and 2 shows only the upper; a
                                    // single item shows only the lower line.
                                    if (recordTimes.size() == 1) {
                                        helper.setVisible(R.id.view_up, false);
                                        helper.setVisible(R.id.view_down, true);
                                    } else if (recordTimes.size() > 1) {
                                        if (helper.getAdapterPosition() == 0) {
                                            helper.setVisible(R.id.view_up, false);
                                            helper.setVisible(R.id.view_down, true);
                                        } else if (helper.getAdapterPosition()
                                            == recordTimes.size() - 1) {
                                            helper.setVisible(R.id.view_down, false);
                                            helper.setVisible(R.id.view_up, true);
                                        } else {
                                            helper.setVisible(R.id.view_down, true);
                                            helper.setVisible(R.id.view_up, true);
                                        }
                                    }
                                    // Items are epoch seconds, so they are scaled to milliseconds
                                    // before formatting; "3600" becomes 3600000 ms, one hour after
                                    // the epoch, shown in local time.
                                    String time = dateFormatter
                                        .format(Long.parseLong(item) * 1000L);
                                    helper.setText(R.id.tv_time, time);
                                }
                            });
                        }
                    }
                }
            }, new HttpUtil.OnErrorListener() {
                @Override
                public void onError(String msg) {
                }
            }, null, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so the first display issues two list requests; each
        // later return to this screen reloads the list once.
        refreshRecord();
    }

    @OnClick(R.id.tv_to_sign)
    public void onViewClicked() {
        boolean hasPermission;
        // The camera permission is read through PackageManager for this app's package without
        // prompting; if granted, the flow goes straight to afterPermission, otherwise a runtime
        // request with code 100 is made and the flow resumes in onRequestPermissionsResult.
        PackageManager pkgManager = getActivity().getPackageManager();
        // 有无相机权限
        boolean cameraPermission =
            pkgManager.checkPermission(Manifest.permission.CAMERA, getActivity().getPackageName())
                == PackageManager.PERMISSION_GRANTED;

        if (cameraPermission) {
            // 有权限
            hasPermission = true;
        } else {
            // 没有权限
            hasPermission = false;
        }
        if (!hasPermission) {
            requestPermission(Manifest.permission.CAMERA, 100);
            return;
        } else {
            afterPermission();
        }
    }

    /**
     * On API 23 and later the same runtime request is made whether or not a rationale should be
     * shown; below that, permissions are granted at install, so the flow continues directly.
     */
    private void requestPermission(String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(permission)) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            afterPermission();
        }
    }

    /**
     * Opens the system details page for this package, where the user can grant the camera
     * permission by hand.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Only request code 100, the one used by onViewClicked, is handled; an empty result array,
        // as when the request is interrupted, counts as a denial and shows the settings prompt.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   // 授权通过；

                    afterPermission();

                } else {    // no permission
                    showDialog();
                }
                break;
        }
    }

    /**
     * Final gate before the punch dialog: isIn is set only by setWeilanIn and is false until then,
     * so a toast is shown and nothing is sent unless the host has reported the user inside the
     * area.
     */
    private void afterPermission() {
        if (isIn)
            createDiaLog();
        else
            App.showToast("\u672a\u8fdb\u5165\u6253\u5361\u533a\u57df");
    }

    private void createDiaLog() {
        // Shown before its layout is set because AlertDialog installs its own content when first
        // shown; setContentView on the window afterwards replaces it with the punch layout, and
        // the findViewById calls below work only after that.
        mDialog = new AlertDialog.Builder(getActivity()).create();
        if (mDialog != null) {
            mDialog.show();
        }
        int width = BaseUtils.getScreenWidth(getActivity());
        int hight = BaseUtils.getScreenHeight(getActivity());
        // Width is 80% of the screen, so 1080 px gives 864 px; height wraps the content.
        mDialog.getWindow().setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

        mDialog.getWindow().setContentView(R.layout.dialog_sign);
        mDialog.getWindow().setBackgroundDrawableResource(R.mipmap.touming);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;    //设置背景减暗值(透明度)
        mDialog.getWindow().setAttributes(lp);
        // Dimming behind the dialog needs this flag as well as the dimAmount set above.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Window window = mDialog.getWindow();
        TextView cancel = window.findViewById(R.id.tv_cancel);
        TextView update = window.findViewById(R.id.tv_leave_for);
        mDialog.setCancelable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick is true only when at least 1000 ms have passed since its previous
                // call, so a double tap on confirm sends a single punch stamped with the current
                // epoch second.
                if (isFastClick()) {
                    commit(String.valueOf(BaseUtils.getSecondTimestamp(new Date())));
                }

            }
        });
    }

    /**
     * Shown after the camera permission is denied; back and outside touches do not close it, only
     * its two buttons do.
     */
    private void showDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_permissions,
            null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialogstyle);
        dialog.setCancelable(false);
        dialog.show();
        // The content is set after show(), and the buttons are looked up on dialogView itself
        // rather than on the window.
        dialog.setContentView(dialogView);
        TextView contentTextView = dialogView.findViewById(R.id.contentTextView);
        contentTextView
            .setText("\u5728\u8bbe\u7f6e-\u5e94\u7528-daka-\u6743\u9650\u4e2d\u5f00\u542f\u76f8\u673a\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528App\u529f\u80fd");
        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        negativeButton.setText("\u53d6\u6d88");

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API levels below 23 this button does nothing and the dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dialog.dismiss();
                    startAppSettings();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * tvHomeAddr is bound in onViewCreated, so the host must not call this before the view exists.
     */
    public void setAddress(String address) {
        tvHomeAddr.setText(address);
    }

    /**
     * isIn is stored even when the views are not bound yet; the label and the two icons, exactly
     * one of which is visible, are updated only once tvHomeWeilan has been bound.
     */
    public void setWeilanIn(boolean isIn) {
        this.isIn = isIn;
        if (tvHomeWeilan != null) {
            if (isIn) {
                tvHomeWeilan.setText("\u5df2\u8fdb\u5165\u8003\u52e4\u533a");
                ivWeilanStateIn.setVisibility(View.VISIBLE);
                ivWeilanStateOut.setVisibility(View.GONE);
            } else {
                tvHomeWeilan.setText("\u5df2\u79bb\u5f00\u8003\u52e4\u533a");
                ivWeilanStateOut.setVisibility(View.VISIBLE);
                ivWeilanStateIn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by onResume and after a successful punch; it only refetches the list.
     */
    public void refreshRecord() {
        getSignList();
    }

    /**
     * The time is the epoch-second string placed in the path; the loading overlay shows for the
     * request, both callbacks hide it and dismiss the punch dialog, and only success refreshes the
     * list.
     */
    private void commit(String time) {
        layoutLoading.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.getRequest(HTTP.POST, "https://attendance.example/app/doCard/" + time, true, null,
            map, new HttpUtil.OnSuccessListener() {
                @Override
                public void onSuccess(String response) {
                    App.showToast("\u6253\u5361\u6210\u529f");
                    mDialog.dismiss();
                    layoutLoading.setVisibility(View.GONE);
                    refreshRecord();
                }
            }, new HttpUtil.OnErrorListener() {
                @Override
                public void onError(String msg) {
                    App.showToast(msg);
                    mDialog.dismiss();
                    layoutLoading.setVisibility(View.GONE);
                }
            }, null, null);
    }

    /**
     * Returns true when at least MIN_DELAY_TIME ms have passed since the previous call, and
     * records every call whether accepted or not: with calls at 5000, 5600 and 6200 ms after a
     * quiet period, the first passes, the second (600 ms) fails, and the third fails too because
     * it is measured from 5600, not 5000.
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
