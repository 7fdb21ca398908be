package com.pelvavo.daka;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import androidx.fragment.app.Fragment;

import com.amap.api.fence.GeoFence;
import com.google.gson.Gson;
import com.pelvavo.daka.bean.LoginBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts stubs/server for each test, clears what the app keeps in statics, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** Where the app's clock stood at the end of the last test: it only moves forward. */
    private static long clock;

    protected App app;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        // Each test starts two minutes past both wall time and the previous test's end, so the
        // app's clock never goes back between tests.
        clock = Math.max(new Date().getTime(), clock) + 120_000;
        SystemClock.setCurrentTimeMillis(clock);
        app = (App) RuntimeEnvironment.getApplication();
        // The session lives in App statics that outlive one test, so each test starts signed out.
        App.setToken(null);
        App.setDataStr(null);
        App.setName(null);
        App.setWorkCode(null);
        App.setDeptName(null);
        App.setPhone(null);
        App.setPassword(null);
        App.saveTime = "";
    }

    @After
    public void rememberClock() {
        // lets ButterKnife's click debouncer re-enable clicks for the next test
        shadowOf(Looper.getMainLooper()).idle();
        // Read the clock back from SystemClock, which the tests set and idling advances, so the
        // next test starts after it.
        clock = SystemClock.uptimeMillis();
        // Unregister the screen left in the static so a later test's posts do not reach it.
        if (MainActivity.mainActivity != null && EventBus.getDefault().isRegistered(MainActivity.mainActivity)) {
            EventBus.getDefault().unregister(MainActivity.mainActivity);
        }
        MainActivity.mainActivity = null;
    }

    /** Moves the app's clock forward to the next day at hour:minute. */
    protected static void setTimeOfDay(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Start from SystemClock, the clock the tests move. Adding a day keeps time moving forward
        // even for an earlier hour: from 20:00, setTimeOfDay(8, 0) gives 08:00:00 the next day.
        c.setTimeInMillis(SystemClock.uptimeMillis());
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    /** Logs in on the backend as LoginActivity does and keeps the session as it does. */
    protected static void signIn(String workCode) throws Exception {
        // Every account signed in by these tests uses the password 123456.
        String body = "{\"code\":\"" + workCode + "\",\"password\":\"123456\"}";
        Request request = new Request.Builder().url(Constant.BASE_URL + "login")
                .post(RequestBody.create(Constant.JSON, body)).build();
        // This is a synchronous call on the test thread, outside the app's own request code.
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        LoginBean.DataBean data = new Gson().fromJson(answer, LoginBean.class).getData();
        App.setToken(data.getToken());
        App.setDataStr(new Gson().toJson(data));
        App.setName(data.getName());
        App.setWorkCode(data.getCode());
        App.setDeptName(data.getDepName());
        App.setPhone(data.getTelnumber());
        App.setPassword("123456");
    }

    /** One of MainActivity's three pages. */
    protected static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Throws NoSuchElementException if no page of that type has been added yet.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** A small PNG, as a gallery or camera would give. */
    protected File png(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap is enough to give a real PNG file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds; answers from the backend arrive there. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The 15 s limit uses Date because SystemClock is the simulated clock here.
        long end = new Date().getTime() + 15_000;
        while (!done.getAsBoolean()) {
            if (new Date().getTime() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets HTTP answers come in on background threads before the next
            // idle.
            Thread.sleep(10);
        }
    }

    protected static String awaitToast() throws InterruptedException {
        // This waits for any toast, so reset ShadowToast first if an earlier toast could match.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // Each call consumes one started activity. The array lets the lambda hand the intent out.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The fence event the location SDK would broadcast for polygon 0. */
    protected static Intent fenceEvent(String action, int status) {
        Intent intent = new Intent(action);
        intent.putExtra(GeoFence.BUNDLE_KEY_CUSTOMID, "0");
        intent.putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, status);
        return intent;
    }

    /** Clicks and lets ButterKnife's debouncer take the next click. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        // The view with this id must be a TextView or a subclass, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
