/*
 * Signs in, opens MainActivity, then taps logout on the settings screen. It expects ScannerService
 * to be stopped, a start of MainActivity that, once delivered to the open MainActivity, starts
 * LoginActivity, and the stored Token to be empty.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvavo.daka.activity.SettingActivity;
import com.pelvavo.daka.daemon.ScannerService;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingActivityTest extends AppTestSupport {

    @Test
    public void logoutStopsTheServiceClearsTheSessionAndOpensLogin() throws Exception {
        signIn("1001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the starts made while MainActivity was set up, so the next start read is the one
        // logout makes.
        shadowOf(app).clearNextStartedActivities();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        assertEquals(ScannerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent toMain = awaitStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The logout intent is handed to the MainActivity already open, as a new intent, rather
        // than building a second one.
        main.newIntent(toMain);
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("", RxSPTool.getString(app, "Token"));
    }
}
