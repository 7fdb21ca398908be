/*
 * Shows the signed-in user's profile (name, work code, department, masked phone and avatar) from
 * values held statically on App, and lets the user replace the avatar or change the phone number.
 * The avatar is fetched once in onCreate by a GET that sends the token and the stored deviceId as
 * bindCode headers. Tapping the avatar opens a dialog that starts the PictureSelector gallery or
 * camera flow. The chosen file comes back through onActivityResult, which shows it and posts it to
 * the server. A server code of 5001 on upload stops the daemon and routes the user either to
 * MainActivity with a logout extra or to LoginActivity after the App session fields are cleared.
 * Tapping the phone opens ChangePhoneActivity under request code 10011, and on RESULT_OK the phone
 * is re-read from App and masked again.
 */
package com.pelvavo.daka.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvavo.daka.App;
import com.pelvavo.daka.LoginActivity;
import com.pelvavo.daka.MainActivity;
import com.pelvavo.daka.R;
import com.pelvavo.daka.daemon.DaemonHolder;
import com.pelvavo.daka.utils.BaseUtils;
import com.pelvavo.daka.utils.GlideEngine;
import com.pelvavo.daka.utils.GlideUtil;
import com.pelvavo.daka.utils.Utils;
import com.pelvavo.daka.widget.circle.CircleSquareImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vondear.rxtool.RxSPTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInfoActivity extends AppCompatActivity {

    /**
     * Passed to both openGallery and openCamera, so it sets the media type of both picker flows.
     */
    private int chooseMode = PictureMimeType.ofImage();// 图片、视频、音频选择 默认图片
    /**
     * Passed back to the picker as selectionMedia on each launch, so the last pick starts
     * pre-selected; onActivityResult replaces it with the new result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();//照片容器
    /**
     * Cleared at the start of every CHOOSE_REQUEST result, so index 0 always holds the path of the
     * newest pick.
     */
    private List<String> mPaths = new ArrayList<>();// 选中图片的本地路径

    /**
     * Set in onCreate and applied by both picker launches.
     */
    private int themeId;//主题

    @BindView(R.id.status_view)
    View statusView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_dept_name)
    TextView tvDeptName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.civ_head)
    CircleSquareImageView civHead;

    /**
     * Replaced each time createDiaLog runs; the click listeners dismiss whichever dialog is
     * current.
     */
    private Dialog accreditDialog;
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_info);
        ButterKnife.bind(this);

        // 主题
        themeId = R.style.picture_default_style;

        // The translucent-status flag lets content draw under the status bar, so statusView is
        // given exactly the status bar height to push the rest of the layout below it. Layouts
        // without a status_view, or older API levels, are left unchanged.
        if (statusView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int hight = Utils.getStatusBarHeight(MyInfoActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
            statusView.setLayoutParams(params);
        }

        // With true, the status bar text is set for a light background, since the layout now shows
        // through behind it.
        Utils.setStatusTextColor(true, MyInfoActivity.this);

        // 填补数据
        tvName.setText(App.getName());
        tvCode.setText(App.getWorkCode());
        tvDeptName.setText(App.getDeptName());
        String phone = App.getPhone();
        // Keeps the first 3 and last 4 digits of the first run of 11 digits, e.g. 13812345678
        // becomes 138****5678; a number with fewer than 11 consecutive digits is shown unchanged.
        tvPhone.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        // Runs after the text fields are filled, so the profile shows at once and the avatar
        // appears later, when the network call returns.
        getHeaderImg();
    }

    /**
     * 获取用户头像
     */
    private void getHeaderImg() {
        // Sends the same token and bindCode headers as the upload in onActivityResult. Only
        // onSuccess is overridden, so a failed request leaves the avatar view as it is in the
        // layout.
        OkGo.<Bitmap>get("https://attendance.example/app/getHheadImage")
                .tag(this)
                .headers("token", App.getToken())
                .headers("bindCode", RxSPTool.getString(this, "deviceId"))
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        // A successful response can still carry no decodable image, so the view is
                        // only updated when a bitmap exists.
                        Bitmap headBitmap = response.body();
                        if (headBitmap != null)
                            civHead.setImageBitmap(response.body());
                    }
                });
    }

    /**
     * ButterKnife routes clicks on these three views here. 10011 must match the case in
     * onActivityResult that refreshes the phone.
     */
    @OnClick({R.id.back, R.id.civ_head, R.id.tv_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.civ_head:
                createDiaLog();
                break;
            case R.id.tv_phone:
                Intent intentChangePhone = new Intent(this, ChangePhoneActivity.class);
                startActivityForResult(intentChangePhone, 10011);
                break;
        }
    }



    /**
     * 弹出选择头像的对话框
     */
    private void createDiaLog() {
        //创建对话框
        LayoutInflater inflater = LayoutInflater.from(this);// 下面的inflate函数需要
        // Inflated with a null parent because the view is later set directly as the dialog
        // window's content.
        final View dialogView = inflater.inflate(R.layout.dialog_choose_img, null);

        // Tapping outside cancels the dialog, the same outcome as the cancel button.
        accreditDialog = new Dialog(this, R.style.dialogstyle);
        accreditDialog.setCanceledOnTouchOutside(true);
        accreditDialog.show();

        // The dialog is 73% of the screen width, e.g. 1080 px gives (int) 788.4 = 788 px, and its
        // height wraps its content.
        int width = BaseUtils.getScreenWidth(getApplicationContext());
        Window dialogWindow = accreditDialog.getWindow();
        dialogWindow.setLayout((int) (width * 0.73), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Content and layout are set on the window after show(), once the dialog's window exists.
        dialogWindow.setContentView(dialogView);
        dialogWindow.setGravity(Gravity.CENTER);

        // 选择图片
        TextView tv_img = dialogView.findViewById(R.id.tv_img);
        // 打开相机
        TextView tv_camera = dialogView.findViewById(R.id.tv_camera);
        // 取消
        TextView tv_cancel = dialogView.findViewById(R.id.cancel);

        // 选择图片
        tv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single selection with crop and compression; the result carries a compressed path
                // when compression ran, which onActivityResult prefers.
                PictureSelector.create(MyInfoActivity.this)
                        .openGallery(chooseMode)
                        .theme(themeId)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)// 单选or多选
                        .previewImage(true)// 是否可预览图片
                        .enableCrop(true)// 是否裁剪
                        .isCamera(true)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(true)// 是否圆形裁剪
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .selectionMedia(selectList)// 是否传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                // The dialog is dismissed after the picker is launched. The result comes back
                // through onActivityResult with PictureConfig.CHOOSE_REQUEST.
                accreditDialog.dismiss();

            }
        });

        // 打开相机
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the camera directly instead of the gallery, with the same crop,
                // compression and request code, so both flows end in the same upload path.
                PictureSelector.create(MyInfoActivity.this)
                        .openCamera(chooseMode)
                        .theme(themeId)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)// 单选or多选
                        .previewImage(true)// 是否可预览图片
                        .enableCrop(true)// 是否裁剪
                        .isCamera(true)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(true)// 是否圆形裁剪
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .selectionMedia(selectList)// 是否传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                accreditDialog.dismiss();
            }
        });

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is launched, so no result comes back.
                accreditDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes, leaving the current
        // phone text and avatar shown.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10011:// 修改手机号
                    String phone = App.getPhone();
                    // ChangePhoneActivity is expected to have updated App's phone before returning
                    // RESULT_OK; the same 3-and-4 mask is applied again.
                    tvPhone.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    break;
                // Both picker launches use this request code. Single selection mode
                // means only the first path is used for display and upload.
                case PictureConfig.CHOOSE_REQUEST:// 上传头像
                    // Without the clear, paths from an earlier pick would stay at index 0 and the
                    // old image would be shown and uploaded.
                    mPaths.clear();
                    selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia localMedia : selectList) {
                        // Uses the compressed file when compression produced one, otherwise the
                        // original path; the same path feeds both the preview and the upload.
                        String resizePath = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
                        mPaths.add(resizePath);
                    }

                    // 显示图片
                    GlideUtil.loadPhoto(getApplicationContext(), mPaths.get(0), civHead);

                    // 上传头像
                    File file = new File(mPaths.get(0));

                    // The image is shown locally before the upload starts, so the new avatar is
                    // displayed even if the upload fails.
                    OkGo.<String>post("https://attendance.example/app/headImage")
                            .tag(this)
                            .headers("token", App.getToken())
                            .headers("bindCode", RxSPTool.getString(this, "deviceId"))
                            .params("file", file)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // An empty body is skipped with no toast; a non-empty body is
                                    // parsed as JSON with int "code" and, for failures, string
                                    // "msg" fields.
                                    if (null != response && !"".equals(response.body().toString())) {
                                        String content = response.body().toString();

                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            // The cast works only if "code" parses as an int. A
                                            // string or a decimal code throws, and the catch below
                                            // then shows the parse-error toast.
                                            Integer code = (Integer) jsonObject.get("code");

                                            // Code is an Integer and is unboxed for each
                                            // comparison here.
                                            if (code == 200) {// 修改成功
                                                App.showToast("\u4fee\u6539\u5934\u50cf\u6210\u529f");
                                                // Marks the result so the activity that opened this
                                                // screen receives RESULT_OK when this screen
                                                // finishes; the screen stays open.
                                                MyInfoActivity.this.setResult(RESULT_OK);
                                            } else if (code == 5001) {// token过期
                                                // 5001 ends the session: the background daemon is
                                                // stopped before navigating away.
                                                DaemonHolder.stopService();

                                                // 跳转登录页，退出当前界面
                                                Intent intent = new Intent();

                                                // A non-null static MainActivity.mainActivity is
                                                // taken to mean the main screen is alive, so it
                                                // receives the logout extra and handles the sign-out
                                                // there.
                                                if (MainActivity.mainActivity != null) {
                                                    intent.setClass(MyInfoActivity.this, MainActivity.class);
                                                    intent.putExtra("logout", true);
                                                } else {
                                                    // Otherwise the login screen is opened directly and
                                                    // the session values kept on App are cleared first.
                                                    intent.setClass(MyInfoActivity.this, LoginActivity.class);
                                                    App.setPhone(null);
                                                    App.setDeptName(null);
                                                    App.setToken(null);
                                                    App.setDataStr(null);
                                                    App.setName(null);
                                                }
                                                // NEW_TASK is added to the intent before it starts;
                                                // this activity is not finished here.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);

                                                App.showToast("\u8fdd\u89c4\u64cd\u4f5c\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                            } else {// 修改失败
                                                App.showToast((String) jsonObject.get("msg"));
                                            }
                                        } catch (Exception e) {
                                            App.showToast("\u670d\u52a1\u5668\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                                        }
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // Error responses may still carry a JSON body, which is read
                                    // with the same code and msg fields as a success.
                                    super.onError(response);
                                    // Unlike onSuccess, this also checks the body for null before
                                    // reading it.
                                    if (null != response && null != response.body() && !"".equals(response.body().toString())) {
                                        String content = response.body().toString();

                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            Integer code = (Integer) jsonObject.get("code");

                                            // Handles 5001 exactly as onSuccess does, including
                                            // the daemon stop and the MainActivity or
                                            // LoginActivity choice; only the toast text differs.
                                            // Any other code shows the server's msg.
                                            if (code == 5001) {// token过期
                                                DaemonHolder.stopService();

                                                // 跳转登录页，退出当前界面
                                                Intent intent = new Intent();

                                                if (MainActivity.mainActivity != null) {
                                                    intent.setClass(MyInfoActivity.this, MainActivity.class);
                                                    intent.putExtra("logout", true);
                                                } else {
                                                    intent.setClass(MyInfoActivity.this, LoginActivity.class);
                                                    App.setPhone(null);
                                                    App.setDeptName(null);
                                                    App.setToken(null);
                                                    App.setDataStr(null);
                                                    App.setName(null);
                                                }
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);

                                                App.showToast("\u767b\u5f55\u72b6\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                            } else {
                                                App.showToast((String) jsonObject.get("msg"));
                                            }
                                        } catch (Exception e) {
                                            App.showToast("\u670d\u52a1\u5668\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                                        }
                                    }
                                }
                            });

                    break;
            }
        }
    }
}
