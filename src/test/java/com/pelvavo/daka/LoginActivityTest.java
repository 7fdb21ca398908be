/*
 * Drives LoginActivity through its form: login types a work code and password, then clicks the
 * button. A good pair stores the session, sets the push alias to the work code and opens
 * MainActivity, or BindPhoneActivity when the account has no phone. A refused pair shows the
 * server's text and stores no token. Empty fields are refused before any request.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.pelvavo.daka.activity.BindPhoneActivity;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestSupport {

    private String login(String code, String pwd) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.et_user_name, code);
        type(login.getWindow().getDecorView(), R.id.et_pwd, pwd);
        click(login.findViewById(R.id.btn_login));
        return code;
    }

    @Test
    public void goodPairStoresSessionSetsAliasAndOpensMain() throws Exception {
        login("1001", "123456");
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(backend.BackendServer.token("1001"), RxSPTool.getString(app, "Token"));
        assertEquals("1001", RxSPTool.getString(app, "workCode"));
        assertEquals("13800138000", RxSPTool.getString(app, "phone"));
        assertFalse(RxSPTool.getString(app, "dataStr").isEmpty());
        // The plain password must not be among the values kept in the config preferences.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().containsValue("123456"));
        // The push alias saved in the jpush preferences is the work code.
        assertEquals("1001", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void accountWithoutPhoneOpensBindPhone() throws Exception {
        login("1002", "123456");
        assertEquals(BindPhoneActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void refusedPairShowsServerMessage() throws Exception {
        login("1001", "wrong");
        assertEquals("the password is wrong", awaitToast());
        assertEquals("", RxSPTool.getString(app, "Token"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        login("", "123456");
        // Empty-field checks answer without a request, so the toast is read without waiting.
        assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
        login("1001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }
}
