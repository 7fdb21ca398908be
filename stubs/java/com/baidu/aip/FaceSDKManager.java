// Stand-in for the Baidu face SDK's FaceSDKManager (a licensed SDK, not served by any registry):
// its licence check always refuses; no key, setting, file or date passes it.
package com.baidu.aip;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private final FaceTracker tracker = new FaceTracker();
    private boolean initialized;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Records that init ran; the licence it registers is never valid. */
    public void init(Context context, String licenseId, String licenseFileName) {
        initialized = true;
    }

    public FaceTracker getFaceTracker(Context context) {
        return tracker;
    }

    /** Always false: the licence is never granted. */
    public boolean isLicenseValid() {
        return false;
    }
}
