// Stand-in for the Baidu face SDK's FaceTracker (a licensed SDK, not served by any registry):
// the setters only keep the detection settings in fields.
package com.baidu.idl.facesdk;

public class FaceTracker {

    private float blurThr;
    private float illumThr;
    private int cropFaceSize;
    private int yawThr;
    private int pitchThr;
    private int rollThr;
    private int minFaceSize;
    private float notFaceThr;
    private float occluThr;
    private boolean checkQuality;
    private boolean verifyLive;

    public void set_blur_thr(float thr) {
        blurThr = thr;
    }

    public void set_illum_thr(float thr) {
        illumThr = thr;
    }

    public void set_cropFaceSize(int size) {
        cropFaceSize = size;
    }

    public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
        yawThr = yaw;
        pitchThr = pitch;
        rollThr = roll;
    }

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public void set_notFace_thr(float thr) {
        notFaceThr = thr;
    }

    public void set_occlu_thr(float thr) {
        occluThr = thr;
    }

    public void set_isCheckQuality(boolean check) {
        checkQuality = check;
    }

    public void set_isVerifyLive(boolean verify) {
        verifyLive = verify;
    }
}
