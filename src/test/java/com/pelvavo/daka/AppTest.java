/*
 * Checks that starting the app stores ANDROID_ID as deviceId and keeps the first value. A second
 * onCreate after ANDROID_ID has changed still leaves the original value in place.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.vondear.rxtool.RxSPTool;

import org.junit.Test;

public class AppTest extends AppTestSupport {

    @Test
    public void startKeepsTheDeviceIdThatLoginSendsAsBindCode() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.onCreate();
        assertEquals("a1b2c3", RxSPTool.getString(app, "deviceId"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        app.onCreate();
        assertEquals("a1b2c3", RxSPTool.getString(app, "deviceId"));
    }
}
