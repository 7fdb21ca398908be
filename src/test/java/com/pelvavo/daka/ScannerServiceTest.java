package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.amap.api.fence.GeoFence;
import com.pelvavo.daka.daemon.ScannerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class ScannerServiceTest extends AppTestSupport {

    private ServiceController<ScannerService> start(int fenceStatus) throws Exception {
        signIn("1001");
        ServiceController<ScannerService> service = Robolectric.buildService(ScannerService.class).create().startCommand(0, 1);
        await(() -> service.get().mBReceiver != null);
        app.sendBroadcast(fenceEvent(ScannerService.GEOFENCE_BROADCAST_ACTION, fenceStatus));
        return service;
    }

    /** Runs the beat that falls due at hour:minute of a later day and lets its punch, if any, land. */
    private int punchesAt(int hour, int minute) throws Exception {
        setTimeOfDay(hour, minute);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return BackendServer.punches("1001").size();
    }

    @Test
    public void insideAFenceItPunchesOnceInAWindowAfterTheNewDayReset() throws Exception {
        App.setSaveTime("20000101");
        App.setSignFirst(true);
        start(GeoFence.STATUS_IN);
        assertEquals(1, punchesAt(7, 45));
        assertTrue(App.isSignFirst());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, BackendServer.punches("1001").size());
    }

    @Test
    public void theFourWindowsAndTheirEdges() throws Exception {
        start(GeoFence.STATUS_IN);
        assertEquals(0, punchesAt(7, 29));
        assertEquals(1, punchesAt(8, 30));
        assertEquals(1, punchesAt(11, 59));
        assertEquals(2, punchesAt(12, 0));
        assertEquals(2, punchesAt(13, 29));
        assertEquals(3, punchesAt(14, 0));
        assertEquals(3, punchesAt(17, 59));
        assertEquals(4, punchesAt(18, 0));
        assertEquals(4, punchesAt(19, 1));
        assertTrue(App.isSignFirst() && App.isSignSecond() && App.isSignThird() && App.isSignFourth());
    }

    @Test
    public void outsideTheFenceOrOnceStoppedNothingIsPunched() throws Exception {
        ServiceController<ScannerService> outside = start(GeoFence.STATUS_OUT);
        assertEquals(0, punchesAt(7, 45));
        outside.destroy();
        start(GeoFence.STATUS_IN).destroy();
        assertEquals(0, punchesAt(7, 45));
    }
}
