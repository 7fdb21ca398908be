/*
 * Opens MainActivity signed in as 1001 and uses its SignHistoryFragment page with the calendar.
 * One test makes a punch for today through the backend API and checks that only today's cell lists
 * it. One checks that a day in the next month is refused with a toast. One checks that the
 * previous and next buttons move the month header across a year boundary.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavo.daka.fragment.SignHistoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SignHistoryFragmentTest extends AppTestSupport {

    private View page;

    private void open() throws Exception {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = page(main, SignHistoryFragment.class).getView();
    }

    /**
     * Scans each calendar row and clicks the first cell whose text is the day number. Blank cells
     * have no text and never match; if no cell matches, nothing is clicked and the awaits that
     * follow fail.
     */
    private void tapDay(LocalDate day) {
        ViewGroup calendar = page.findViewById(R.id.calendarView);
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (cell.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                    cell.performClick();
                    return;
                }
            }
        }
    }

    /**
     * The expected header is the year and the month value (1-12) placed in the format with the
     * fixed characters between them.
     */
    private static String title(LocalDate month) {
        return String.format("%d\u5e74%d\u6708", month.getYear(), month.getMonthValue());
    }

    @Test
    public void pickingADayListsItsPunches() throws Exception {
        open();
        // Posts the punch straight to the backend with the current epoch seconds in the path and
        // the stored token header, so the backend records a punch for today.
        new OkHttpClient().newCall(new Request.Builder().url("http://attendance.example/app/doCard/" + new java.util.Date().getTime() / 1000)
                .header("token", App.getToken()).post(RequestBody.create(null, new byte[0])).build()).execute().close();
        RecyclerView list = page.findViewById(R.id.rv_sign_record);
        LocalDate today = LocalDate.now();
        // On the first of the month the day before lies in the previous month, which the calendar
        // does not show, so that check is skipped.
        if (today.getDayOfMonth() > 1) {
            tapDay(today.minusDays(1));
            await(() -> list.getVisibility() == View.GONE);
        }
        tapDay(today);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFutureDayIsRefused() throws Exception {
        open();
        // Moves to the next month first, since its day 1 is then a day after today.
        click(page.findViewById(R.id.next));
        tapDay(LocalDate.now().plusMonths(1).withDayOfMonth(1));
        assertEquals("\u672a\u5230\u6253\u5361\u65e5\u671f\uff0c\u65e0\u8bb0\u5f55", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previousAndNextChangeTheMonthAcrossTheYear() throws Exception {
        open();
        LocalDate now = LocalDate.now();
        assertEquals(title(now), text(page, R.id.tv_year_month));
        // Twelve steps always cross the end of a year; for example, a start in month 11 gives
        // month 1 of the next year at i = 2.
        for (int i = 1; i <= 12; i++) {
            click(page.findViewById(R.id.next));
            assertEquals(title(now.plusMonths(i)), text(page, R.id.tv_year_month));
        }
        click(page.findViewById(R.id.pre));
        assertEquals(title(now.plusMonths(11)), text(page, R.id.tv_year_month));
    }
}
