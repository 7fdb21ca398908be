/*
 * Checks the face SDK license, then launches the system camera. A returned thumbnail is saved as
 * head_tmp.jpg and ConfirmSignActivity is opened. The activity has no layout of its own, and it
 * finishes after the camera result whether or not a photo came back.
 */
package com.pelvavo.daka.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.aip.FaceSDKManager;
import com.pelvavo.daka.App;
import com.pelvavo.daka.utils.ImageSaveUtil;

/**
 * 人脸采集：人脸 SDK 授权有效时拍一张人脸照片存为 head_tmp.jpg，再到确认打卡页
 */
public class FaceDetectActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an invalid license the camera is never opened; the user sees a toast and the screen
        // closes at once.
        if (!FaceSDKManager.getInstance().isLicenseValid()) {
            App.showToast("人脸识别授权无效，无法采集人脸");
            finish();
            return;
        }
        // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT makes the camera return only a small Bitmap in
        // the "data" extra, which is what onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture (result not RESULT_OK) skips saving and only closes, so the confirm
        // screen is not opened.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            Bitmap face = (Bitmap) data.getExtras().get("data");
            // Overwrites any earlier head_tmp.jpg in the files directory before the confirm screen
            // starts.
            ImageSaveUtil.saveCameraBitmapLow(this, face, "head_tmp.jpg");
            startActivity(new Intent(this, ConfirmSignActivity.class));
        }
        finish();
    }
}
