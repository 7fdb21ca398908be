/*
 * Tests HttpUtil.getRequest against the backend. get sends a GET; its callbacks write "ok " plus
 * the body or "error " plus the message into answer, which awaitAnswer polls. Tests reset answer
 * to null between calls. Covered cases are a success, a server error message, HTML and missing
 * bodies, and a stale token, which logs out directly when MainActivity is gone or through it when
 * it is alive.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;

import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class HttpUtilTest extends AppTestSupport {

    /**
     * A one-slot array lets the callback lambdas store the result that the test thread reads.
     */
    private final String[] answer = new String[1];

    private void get(String url) {
        HttpUtil.getInstance().getRequest(HTTP.GET, url, true, new HashMap<>(),
                response -> answer[0] = "ok " + response, error -> answer[0] = "error " + error, null, null);
    }

    private String awaitAnswer() throws InterruptedException {
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void successErrorMessageAndNonJsonBodies() throws Exception {
        signIn("1001");
        get("http://attendance.example/app/getCardTime/1700000000");
        assertTrue(awaitAnswer().startsWith("ok {\"code\":200"));
        // Reset so the next awaitAnswer waits for this call instead of returning the previous
        // answer.
        answer[0] = null;
        get("https://api.example/app/verification/123");
        assertEquals("error the phone number is not valid", awaitAnswer());
        answer[0] = null;
        get("http://attendance.example/app/health.html");
        // An HTML page and an unknown path both end in the same parse-error message.
        assertEquals("error 服务器数据解析异常", awaitAnswer());
        answer[0] = null;
        get("http://attendance.example/app/nothing");
        assertEquals("error 服务器数据解析异常", awaitAnswer());
    }

    @Test
    public void aStaleTokenLogsOutStraightToLoginOnceMainIsGone() throws Exception {
        signIn("1001");
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Drops the starts caused by MainActivity, so awaitStarted sees only the start made by the
        // logout.
        shadowOf(app).clearNextStartedActivities();
        BackendServer.expireTokens();
        get("http://attendance.example/app/getCardTime/1700000000");
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("违规操作，请重新登录", awaitToast());
        assertEquals("", RxSPTool.getString(app, "Token"));
    }

    @Test
    public void aStaleTokenLogsOutThroughMainWhenItIsAlive() throws Exception {
        signIn("1001");
        Robolectric.buildActivity(MainActivity.class).setup();
        BackendServer.expireTokens();
        get("http://attendance.example/app/getCardTime/1700000000");
        Intent intent;
        // Starts without logout=true are skipped until the logout intent appears. That intent must
        // then target MainActivity.
        do {
            intent = awaitStarted();
        } while (!intent.getBooleanExtra("logout", false));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
