/*
 * Drives ScannerService under Robolectric as signed-in user 1001. start creates and starts the
 * service, waits until its fence receiver exists, then broadcasts one fence event with the given
 * status. assertPunchesAt moves the clock and runs the main looper so the beat due then fires. It
 * then counts the punches the backend holds for 1001; that count is cumulative over a test. The
 * tests check punching inside a fence, no punching without fences, outside a fence or after
 * destroy, and the one-minute rebuild of the location client and fences.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.AMapLocationClient;
import com.pelvavo.daka.daemon.ScannerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class ScannerServiceTest extends AppTestSupport {

    private ServiceController<ScannerService> start(int fenceStatus) throws Exception {
        signIn("1001");
        ServiceController<ScannerService> service = Robolectric.buildService(ScannerService.class).create().startCommand(0, 1);
        // The fence broadcast is sent only after mBReceiver is set, since a broadcast sent before
        // the receiver is registered would reach nothing.
        await(() -> service.get().mBReceiver != null);
        app.sendBroadcast(fenceEvent(ScannerService.GEOFENCE_BROADCAST_ACTION, fenceStatus));
        return service;
    }

    /** Runs the beat that falls due at hour:minute of a later day and checks the punches after it. */
    private void assertPunchesAt(int hour, int minute, int expected) throws Exception {
        setTimeOfDay(hour, minute);
        // This idle runs the beat; the punch then travels over HTTP on another thread, so the
        // count is awaited rather than read at once.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> BackendServer.punches("1001").size() >= expected);
        // The pause and second idle give a further punch from the same beat time to arrive and its
        // main-thread callback time to run, so the exact count below would include it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, BackendServer.punches("1001").size());
    }

    @Test
    public void insideAFenceItPunchesOnceInAWindowAfterTheNewDayReset() throws Exception {
        // A stored save time on a past day with the first flag already set means the 7:45 punch
        // below can only happen if the service treats this as a new day and clears the flag.
        App.setSaveTime("20000101");
        App.setSignFirst(true);
        start(GeoFence.STATUS_IN);
        assertPunchesAt(7, 45, 1);
        // The first flag must come back on after the punch; the nine further seconds of beats must
        // then add no second punch.
        await(App::isSignFirst);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, BackendServer.punches("1001").size());
    }

    @Test
    public void theFourWindowsAndTheirEdges() throws Exception {
        start(GeoFence.STATUS_IN);
        // Traced through the counts: 7:29 adds none, 8:30 the first, 12:00 the second, 14:00 the
        // third and 18:00 the fourth, while 11:59, 13:29, 17:59 and 19:01 add none.
        assertPunchesAt(7, 29, 0);
        assertPunchesAt(8, 30, 1);
        assertPunchesAt(11, 59, 1);
        assertPunchesAt(12, 0, 2);
        assertPunchesAt(13, 29, 2);
        assertPunchesAt(14, 0, 3);
        assertPunchesAt(17, 59, 3);
        assertPunchesAt(18, 0, 4);
        assertPunchesAt(19, 1, 4);
        await(() -> App.isSignFirst() && App.isSignSecond() && App.isSignThird() && App.isSignFourth());
    }

    @Test
    public void withoutFencesItBeatsAndPunchesNothing() throws Exception {
        signIn("1001");
        // An empty location list leaves the service with no fence, so no fence event is sent and
        // only the beat runs.
        App.setDataStr("{\"location\":[]}");
        Robolectric.buildService(ScannerService.class).create().startCommand(0, 1);
        assertPunchesAt(7, 45, 0);
    }

    @Test
    public void eachMinuteTheLocationClientAndFencesAreRebuiltInPlaceOfTheOldOnes() throws Exception {
        ScannerService service = start(GeoFence.STATUS_OUT).get();
        AMapLocationClient first = service.mLocationClient;
        // The fence client is read by reflection because, unlike mLocationClient, the test does
        // not reach it as a field.
        GeoFenceClient fences = ReflectionHelpers.getField(service, "mGeoFenceClient");
        assertEquals(1000, service.mLocationOption.getInterval());
        // Idling past 60 seconds passes one rebuild; the old client must be stopped and the old
        // fence client left with no fences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> !first.isStarted() && fences.getAllGeoFence().isEmpty());
    }

    @Test
    public void outsideTheFenceOrOnceStoppedNothingIsPunched() throws Exception {
        ServiceController<ScannerService> outside = start(GeoFence.STATUS_OUT);
        assertPunchesAt(7, 45, 0);
        outside.destroy();
        // The second service is destroyed right after its in-fence event, so the 7:45 beat must
        // still leave the count at zero.
        start(GeoFence.STATUS_IN).destroy();
        assertPunchesAt(7, 45, 0);
    }
}
