/*
 * Tests MineFragment inside MainActivity. open signs in as 1001, switches to the mine tab and
 * keeps the fragment in mine. The tests check the work code, name and department shown, and that
 * each of the six rows starts its own screen. They also check that a result with request 10012 and
 * RESULT_OK reloads the avatar after one has been uploaded directly to the backend.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.pelvavo.daka.activity.ChangePwdActivity;
import com.pelvavo.daka.activity.HealthWebActivity;
import com.pelvavo.daka.activity.MyInfoActivity;
import com.pelvavo.daka.activity.OrderMealWebActivity;
import com.pelvavo.daka.activity.SettingActivity;
import com.pelvavo.daka.activity.SheQuWebActivity;
import com.pelvavo.daka.fragment.MineFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineFragmentTest extends AppTestSupport {

    private MineFragment mine;

    private View open() throws Exception {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_rb_mine));
        mine = page(main, MineFragment.class);
        return mine.getView();
    }

    @Test
    public void showsTheUserAndEachRowOpensItsScreen() throws Exception {
        View page = open();
        assertEquals("1001", text(page, R.id.tv_work_code));
        assertEquals(App.getName(), text(page, R.id.tv_name));
        assertEquals(App.getDeptName(), text(page, R.id.tv_dept_name));
        // rows and screens are parallel arrays: row i must start screens[i].
        int[] rows = {R.id.tv_info, R.id.tv_health, R.id.tv_food, R.id.tv_community, R.id.tv_setting, R.id.tv_pwd};
        Class<?>[] screens = {MyInfoActivity.class, HealthWebActivity.class, OrderMealWebActivity.class,
                SheQuWebActivity.class, SettingActivity.class, ChangePwdActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Cleared before each click so awaitStarted returns this row's start, not one left
            // from an earlier click.
            shadowOf(app).clearNextStartedActivities();
            click(page.findViewById(rows[i]));
            assertEquals(screens[i].getName(), awaitStarted().getComponent().getClassName());
        }
    }

    @Test
    public void theAvatarReloadsWhenMyInfoReturnsOk() throws Exception {
        ImageView head = open().findViewById(R.id.civ_head);
        RequestBody file = RequestBody.create(MediaType.parse("image/png"), png("a.png"));
        // Uploads an avatar for 1001 straight to the backend with the session token, giving the
        // fragment an image to load.
        new OkHttpClient().newCall(new Request.Builder().url("http://attendance.example/app/headImage")
                .header("token", App.getToken())
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "a.png", file).build()).build()).execute().close();
        // Calls the fragment's result handler directly with request 10012 and RESULT_OK, as a
        // returning screen would.
        mine.onActivityResult(10012, Activity.RESULT_OK, null);
        await(() -> head.getDrawable() != null);
        assertNotNull(head.getDrawable());
    }
}
