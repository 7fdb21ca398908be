/*
 * Tests ChangePwdActivity for account 1001: the five local input checks, and a successful change
 * that ends the session on both sides.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import backend.BackendServer;

import com.pelvavo.daka.activity.ChangePwdActivity;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePwdActivityTest extends AppTestSupport {

    private View open() throws Exception {
        signIn("1001");
        return Robolectric.buildActivity(ChangePwdActivity.class).setup().get().getWindow().getDecorView();
    }

    /**
     * Fills the three fields, clicks save and returns the latest toast at once. This only works
     * for checks that answer without a server call.
     */
    private String save(View root, String old, String pwd, String again) {
        type(root, R.id.et_pwd_old, old);
        type(root, R.id.et_pwd_new, pwd);
        type(root, R.id.et_pwd_new_re, again);
        click(root.findViewById(R.id.save));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fiveInputChecks() throws Exception {
        View root = open();
        assertEquals("请输入当前登录密码", save(root, "", "a", "a"));
        assertEquals("请输入新密码", save(root, "123456", "", "a"));
        assertEquals("请再次输入新密码", save(root, "123456", "a", ""));
        assertEquals("两次输入新密码不一致，请检查", save(root, "123456", "a", "b"));
        // Identical old and new passwords are refused even when both new entries agree.
        assertEquals("新旧密码不能相同", save(root, "123456", "123456", "123456"));
    }

    @Test
    public void aChangedPasswordEndsTheSession() throws Exception {
        // The change goes to the server. Success opens LoginActivity, empties the stored Token and
        // leaves the backend with no token for 1001.
        save(open(), "123456", "654321", "654321");
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("", RxSPTool.getString(app, "Token"));
        assertNull(BackendServer.token("1001"));
    }
}
