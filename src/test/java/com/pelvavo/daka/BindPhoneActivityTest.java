/*
 * Drives BindPhoneActivity for account 1002, signed in on the backend by signIn. One test sends a
 * code, reads it back from BackendServer and binds; it expects MainActivity to start and App to
 * hold the new phone. The other test checks that the phone is validated before any code is sent or
 * bound.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.BackendServer;

import com.pelvavo.daka.activity.BindPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneActivityTest extends AppTestSupport {

    @Test
    public void aSentCodeBindsThePhoneAndOpensMain() throws Exception {
        signIn("1002");
        View root = Robolectric.buildActivity(BindPhoneActivity.class).setup().get().getWindow().getDecorView();
        type(root, R.id.et_phone, "13700001111");
        // Sending is asynchronous: awaitToast runs the main looper until the success toast
        // appears. Only then does the button show its countdown text.
        click(root.findViewById(R.id.send_code));
        assertEquals("发送成功", awaitToast());
        assertTrue(text(root, R.id.send_code).endsWith("秒后重新获取"));
        type(root, R.id.et_code, BackendServer.sentCode("13700001111"));
        click(root.findViewById(R.id.bind));
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("13700001111", App.getPhone());
    }

    @Test
    public void phoneChecksComeBeforeSending() throws Exception {
        signIn("1002");
        View root = Robolectric.buildActivity(BindPhoneActivity.class).setup().get().getWindow().getDecorView();
        // These refusals come without a server call, so each toast is read right after the click.
        click(root.findViewById(R.id.send_code));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A number starting with 2 fails the format check. The 137 number then passes it and
        // reaches the empty-code message.
        type(root, R.id.et_phone, "23700001111");
        click(root.findViewById(R.id.bind));
        assertEquals("请输入符合规范的手机号", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_phone, "13700001111");
        click(root.findViewById(R.id.bind));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }
}
