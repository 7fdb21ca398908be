/*
 * Tests MainActivity after signIn as 1001. It covers tab switching and the ScannerService start,
 * fence broadcasts and EventBus messages changing the sign page's fence text, and location clients
 * being destroyed between passes. It also covers the daily reset of the four sign flags, the
 * logout intent and the exit dialog. IN and OUT are the texts expected on the page for the inside
 * and outside fence states.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.AMapLocationClient;
import com.pelvavo.daka.bean.MessageEvent;
import com.pelvavo.daka.daemon.ScannerService;
import com.vondear.rxtool.RxSPTool;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class MainActivityTest extends AppTestSupport {

    private static final String IN = "\u5df2\u8fdb\u5165\u8003\u52e4\u533a";
    private static final String OUT = "\u5df2\u79bb\u5f00\u8003\u52e4\u533a";

    private ActivityController<MainActivity> open() throws Exception {
        signIn("1001");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void tabsSwitchPagesAndTheAutoSignServiceStarts() throws Exception {
        MainActivity main = open().get();
        // The middle page, index 1, shows first; the home tab selects 0 and the mine tab 2.
        assertEquals(1, main.viewPager.getCurrentItem());
        click(main.findViewById(R.id.main_rb_home));
        assertEquals(0, main.viewPager.getCurrentItem());
        click(main.findViewById(R.id.main_rb_mine));
        assertEquals(2, main.viewPager.getCurrentItem());
        // The first service started by the activity is ScannerService.
        assertEquals(ScannerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void fenceEventsAndServiceEventsReachTheSignPage() throws Exception {
        MainActivity main = open().get();
        // Broadcasts are sent only once mBReceiver exists, because an event sent earlier would
        // reach no receiver.
        await(() -> main.mBReceiver != null);
        app.sendBroadcast(fenceEvent(MainActivity.GEOFENCE_BROADCAST_ACTION, GeoFence.STATUS_OUT));
        await(() -> text(main.getWindow().getDecorView(), R.id.tv_home_weilan).equals(OUT));
        app.sendBroadcast(fenceEvent(MainActivity.GEOFENCE_BROADCAST_ACTION, GeoFence.STATUS_IN));
        await(() -> text(main.getWindow().getDecorView(), R.id.tv_home_weilan).equals(IN));
        // A MessageEvent(1, false) on EventBus switches the text back to OUT synchronously, so it
        // is checked without awaiting.
        EventBus.getDefault().post(new MessageEvent(1, false));
        assertEquals(OUT, text(main.getWindow().getDecorView(), R.id.tv_home_weilan));
    }

    @Test
    public void eachLocationPassDestroysTheClientBeforeIt() throws Exception {
        MainActivity main = open().get();
        AMapLocationClient first = main.mLocationClient;
        // After one second of looper time a later location pass must have stopped the first
        // client.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !first.isStarted());
    }

    @Test
    public void aNewDayClearsTheFourSignFlags() throws Exception {
        // A save date long past makes today a new day. Opening MainActivity must therefore clear
        // all four flags and store today's date as yyyyMMdd.
        App.setSaveTime("20000101");
        App.setSignFirst(true);
        App.setSignSecond(true);
        App.setSignThird(true);
        App.setSignFourth(true);
        open();
        assertFalse(App.isSignFirst() || App.isSignSecond() || App.isSignThird() || App.isSignFourth());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), App.getSaveTime());
    }

    @Test
    public void logoutIntentClearsTheSessionAndOpensLogin() throws Exception {
        ActivityController<MainActivity> main = open();
        // Delivers the logout intent to the running activity through onNewIntent. Token and
        // dataStr must become empty, LoginActivity must start and the activity must finish.
        main.newIntent(new Intent(app, MainActivity.class).putExtra("logout", true));
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("", RxSPTool.getString(app, "Token"));
        assertEquals("", RxSPTool.getString(app, "dataStr"));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        MainActivity main = open().get();
        // Back only opens the confirmation dialog; the activity finishes once tv_leave_for is
        // clicked.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认退出考勤APP？", text(dialog.getWindow().getDecorView(), R.id.title));
        assertFalse(main.isFinishing());
        click(dialog.findViewById(R.id.tv_leave_for));
        assertTrue(main.isFinishing());
    }
}
