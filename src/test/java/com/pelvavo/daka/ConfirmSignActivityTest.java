/*
 * Tests the punch confirmation screen and the face capture screen. open signs in as 1001 and
 * writes a real image named head_tmp.jpg before building ConfirmSignActivity. enterFence resends
 * the fence-entry broadcast until the screen shows IN, since the receiver exists only after the
 * fences are made. Confirming needs the inside state: without it only a toast appears, and with it
 * a face photo is uploaded and exactly one punch is recorded.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import backend.BackendServer;

import com.amap.api.fence.GeoFence;
import com.pelvavo.daka.activity.ConfirmSignActivity;
import com.pelvavo.daka.activity.FaceDetectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ConfirmSignActivityTest extends AppTestSupport {

    private static final String IN = "已进入考勤区";

    private Activity open() throws Exception {
        signIn("1001");
        // Puts a real image under this name before the screen starts; the success test later finds
        // a face photo uploaded for 1001.
        png("head_tmp.jpg");
        return Robolectric.buildActivity(ConfirmSignActivity.class).setup().get();
    }

    /** Sent until the receiver, registered once the fences are made, shows it. */
    private void enterFence(View root) throws Exception {
        // Each poll sends the event again, so a broadcast sent before registration is simply
        // retried on the next pass.
        await(() -> {
            app.sendBroadcast(fenceEvent(ConfirmSignActivity.GEOFENCE_BROADCAST_ACTION, GeoFence.STATUS_IN));
            return text(root, R.id.tv_weilan).equals(IN);
        });
    }

    @Test
    public void theFaceScreenStopsAtTheRefusedLicence() {
        // Here the face licence is refused, so the capture screen finishes at once with the
        // licence toast.
        Activity face = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        assertTrue(face.isFinishing());
        assertEquals("人脸识别授权无效，无法采集人脸", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmInsideTheFenceUploadsThePhotoAndPunches() throws Exception {
        Activity confirm = open();
        View root = confirm.getWindow().getDecorView();
        assertEquals(App.getName(), text(root, R.id.tv_name));
        assertEquals("1001", text(root, R.id.tv_work_code));
        click(root.findViewById(R.id.confirm));
        // Before any fence event the screen is not inside, so confirm is refused synchronously.
        assertEquals("您已离开打卡区域，不能打卡", ShadowToast.getTextOfLatestToast());
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 2000);
        enterFence(root);
        click(root.findViewById(R.id.confirm));
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertNotNull(BackendServer.facePhoto("1001"));
        assertEquals(1, BackendServer.punches("1001").size());
    }

    @Test
    public void aFailedUploadHidesTheLoadingOverlay() throws Exception {
        Activity confirm = open();
        View root = confirm.getWindow().getDecorView();
        enterFence(root);
        // With the server stopped the upload fails. The overlay must still end GONE and no punch
        // may be recorded.
        BackendServer.stop();
        click(root.findViewById(R.id.confirm));
        await(() -> root.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertEquals(0, BackendServer.punches("1001").size());
    }

    @Test
    public void leavingTheFenceIsShownAndCancelGoesBackToCapture() throws Exception {
        Activity confirm = open();
        View root = confirm.getWindow().getDecorView();
        enterFence(root);
        // A single OUT broadcast is enough here, because enterFence has already proved the
        // receiver is registered.
        app.sendBroadcast(fenceEvent(ConfirmSignActivity.GEOFENCE_BROADCAST_ACTION, GeoFence.STATUS_OUT));
        await(() -> text(root, R.id.tv_weilan).equals("已离开考勤区"));
        click(root.findViewById(R.id.confirm));
        assertEquals("您已离开打卡区域，不能打卡", ShadowToast.getTextOfLatestToast());
        // Cancel goes back to FaceDetectActivity to capture again.
        click(root.findViewById(R.id.cancel));
        assertEquals(FaceDetectActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
