/*
 * Exercises ChangePhoneActivity for account 1001, whose phone after signIn is 13800138000. A code
 * sent to the new number and typed back saves it, and the screen finishes with RESULT_OK. An empty
 * phone or a wrong code leaves App's phone as it was.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import backend.BackendServer;

import com.pelvavo.daka.activity.ChangePhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePhoneActivityTest extends AppTestSupport {

    @Test
    public void aSentCodeChangesThePhone() throws Exception {
        signIn("1001");
        Activity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("13800138000", text(root, R.id.tv_phone_now));
        type(root, R.id.tv_phone_new, "13912345678");
        click(root.findViewById(R.id.tv_send_code));
        assertEquals("发送成功", awaitToast());
        assertTrue(text(root, R.id.tv_send_code).endsWith("秒后重新获取"));
        type(root, R.id.tv_code, BackendServer.sentCode("13912345678"));
        click(root.findViewById(R.id.save));
        // Saving waits on the server, so the looper runs until the screen finishes before its
        // result code is read.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13912345678", App.getPhone());
    }

    @Test
    public void aWrongCodeOrAnEmptyPhoneIsRefused() throws Exception {
        signIn("1001");
        View root = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get().getWindow().getDecorView();
        click(root.findViewById(R.id.save));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(root, R.id.tv_phone_new, "13912345678");
        type(root, R.id.tv_code, "000000");
        // Clears the toast from the empty-phone check so that awaitToast waits for the server's
        // refusal instead of returning the old text.
        ShadowToast.reset();
        click(root.findViewById(R.id.save));
        assertEquals("the verification code is wrong", awaitToast());
        assertEquals("13800138000", App.getPhone());
    }
}
