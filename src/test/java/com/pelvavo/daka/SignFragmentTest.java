/*
 * Opens MainActivity signed in as 1001 and takes its SignFragment page. It checks three paths: a
 * punch by hand inside a fence, which reaches the backend and the record list; a tap outside a
 * fence, which gives a toast and no dialog; and a denied camera permission, which opens the
 * permissions dialog with its settings text.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.amap.api.fence.GeoFence;
import com.pelvavo.daka.fragment.SignFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignFragmentTest extends AppTestSupport {

    private MainActivity main;
    private SignFragment sign;

    private View open() throws Exception {
        signIn("1001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sign = page(main, SignFragment.class);
        return sign.getView();
    }

    @Test
    public void punchByHandInsideTheFenceListsIt() throws Exception {
        View page = open();
        // The fence broadcast waits for MainActivity's receiver, since one sent earlier would not
        // be received.
        await(() -> main.mBReceiver != null);
        app.sendBroadcast(fenceEvent(MainActivity.GEOFENCE_BROADCAST_ACTION, GeoFence.STATUS_IN));
        // The in-fence icon becoming visible shows the page has taken the fence state before the
        // sign button is tapped.
        await(() -> page.findViewById(R.id.iv_weilan_state_in).getVisibility() == View.VISIBLE);
        click(page.findViewById(R.id.tv_to_sign));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave_for));
        // The toast text is compared exactly as the page shows it, and one punch must have reached
        // the backend for user 1001.
        assertEquals("\u6253\u5361\u6210\u529f", awaitToast());
        assertEquals(1, BackendServer.punches("1001").size());
        RecyclerView list = page.findViewById(R.id.rv_sign_record);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void outsideTheFenceTheDialogDoesNotOpen() throws Exception {
        View page = open();
        // The latest dialog is kept (it may be null) so that an unchanged value after the tap
        // shows no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.tv_to_sign));
        assertEquals("\u672a\u8fdb\u5165\u6253\u5361\u533a\u57df", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedCameraPermissionOpensThePermissionsDialog() throws Exception {
        open();
        // Request code 100 with a denied CAMERA result; the message is read from the dialog's
        // decor view by the contentTextView id.
        sign.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("\u5728\u8bbe\u7f6e-\u5e94\u7528-daka-\u6743\u9650\u4e2d\u5f00\u542f\u76f8\u673a\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528App\u529f\u80fd",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentTextView));
    }
}
