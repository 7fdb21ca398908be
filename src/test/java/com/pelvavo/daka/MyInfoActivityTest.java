/*
 * Tests MyInfoActivity for account 1001. An avatar picked through the dialog and PictureSelector
 * is shown, uploaded and answered with RESULT_OK. The masked phone is refreshed when
 * ChangePhoneActivity returns OK.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.BackendServer;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvavo.daka.activity.ChangePhoneActivity;
import com.pelvavo.daka.activity.MyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

public class MyInfoActivityTest extends AppTestSupport {

    private MyInfoActivity open() throws Exception {
        signIn("1001");
        return Robolectric.buildActivity(MyInfoActivity.class).setup().get();
    }

    @Test
    public void aChosenAvatarIsShownAndUploaded() throws Exception {
        MyInfoActivity info = open();
        click(info.findViewById(R.id.civ_head));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_img));
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", awaitStarted().getComponent().getClassName());
        LocalMedia picked = new LocalMedia();
        picked.setPath(png("head.png").getPath());
        // Feeds back the picker's result for request 188 with one PNG, packed the way
        // PictureSelector packs its selection.
        info.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        assertEquals("\u4fee\u6539\u5934\u50cf\u6210\u529f", awaitToast());
        assertNotNull(BackendServer.avatar("1001"));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    @Test
    public void thePhoneIsMaskedAndUpdatedAfterChangingIt() throws Exception {
        MyInfoActivity info = open();
        // The middle four digits are masked: 13800138000 shows as 138****8000.
        assertEquals("138****8000", text(info.getWindow().getDecorView(), R.id.tv_phone));
        click(info.findViewById(R.id.tv_phone));
        assertEquals(ChangePhoneActivity.class.getName(), awaitStarted().getComponent().getClassName());
        App.setPhone("13912345678");
        // Request 10011 with RESULT_OK makes the screen read App's phone again, so 13912345678
        // shows as 139****5678.
        info.onActivityResult(10011, Activity.RESULT_OK, null);
        assertEquals("139****5678", text(info.getWindow().getDecorView(), R.id.tv_phone));
    }
}
