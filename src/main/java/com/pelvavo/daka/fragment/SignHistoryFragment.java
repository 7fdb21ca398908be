/*
 * Shows a month calendar and the punch times recorded for the selected day. The list is loaded for
 * the current moment when the view is created, then again each time the user selects a day, using
 * an epoch-second timestamp late on that day. Today's year, month and day are captured once at
 * creation and used to block selection of future days, and the header label follows the month the
 * calendar scrolls to. Unlike the main sign screen, a failed or empty load hides the list rather
 * than leaving the previous day's times.
 */
package com.pelvavo.daka.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.pelvavo.daka.Http.HTTP;
import com.pelvavo.daka.Http.HttpUtil;
import com.pelvavo.daka.R;
import com.pelvavo.daka.bean.SignRecord;
import com.pelvavo.daka.utils.BaseUtils;
import com.pelvavo.daka.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignHistoryFragment extends Fragment implements CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener {

    @BindView(R.id.tv_year_month)
    TextView tvYearMonth;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.rv_sign_record)
    RecyclerView rvSignRecord;
    @BindView(R.id.status_view)
    View statusView;
    /**
     * Formats each punch time as hour:minute:second in the device time zone.
     */
    private SimpleDateFormat dateFormatter;
    private List<String> recordTimes;
    /**
     * Today's date as captured in onCreateView, with a 1-based month to match the calendar view;
     * these fields are not refreshed later.
     */
    private int curMonth;
    private int curYear;
    private int curday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_history, container, false);
        // Views are bound here, before the code below uses them, rather than in onViewCreated.
        ButterKnife.bind(this, view);


        dateFormatter = new SimpleDateFormat("HH:mm:ss");
        if (statusView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置透明状态栏,这样才能形成沉浸式
            getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 重新计算状态栏高度
            int hight = Utils.getStatusBarHeight(getActivity());
            // The spacer takes the status bar's height so the content below is not drawn under the
            // now translucent bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hight);
            statusView.setLayoutParams(params); // 控件大小发生改变要调用

        }
        // Current time in epoch seconds, used for the first load before any day is selected.
        String timeS = String.valueOf(BaseUtils.getSecondTimestamp(new Date()));

        getSignList(timeS); //先获取一次当前时间

        // Calendar.MONTH counts from 0, so 1 is added to compare with the 1-based months the
        // calendar view reports.
        curday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        curYear = Calendar.getInstance().get(Calendar.YEAR);


        // The header shows the year and then the month, each filled in through %d.
        tvYearMonth.setText(String.format("%d\u5e74%d\u6708",
            curYear,
            curMonth));

        // Listeners are registered after the cur* fields are set, because onCalendarIntercept
        // reads them.
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        return view;
    }

    /*
     * 获取打卡记录
     * */
    private void getSignList(String timeStamp) {
        Map<String, String> map = new HashMap<>();
        HttpUtil httpUtil = HttpUtil.getInstance();
        // Same request as on the main sign screen, but for the given timestamp.
        httpUtil.getRequest(HTTP.GET, "https://attendance.example/app/getCardTime/" + timeStamp, true,
            map, new HttpUtil.OnSuccessListener() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    SignRecord signRecord = gson.fromJson(response, SignRecord.class);
                    if (signRecord.getCode() == 200) {
                        // A non-empty list is shown; an empty list, a code other than 200 or an
                        // error callback hides the list so no stale times remain.
                        if (signRecord.getData() != null && signRecord.getData().size() > 0) {
                            rvSignRecord.setVisibility(View.VISIBLE);
                            recordTimes = signRecord.getData();
                            rvSignRecord
                                .setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvSignRecord.setAdapter(
                                new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sign_record,
                                    recordTimes) {
                                    @Override
                                    protected void convert(BaseViewHolder helper, String item) {
                                        // Same connector rule as the sign screen: the first row
                                        // hides its upper line, the last hides its lower line, and
                                        // a single row shows only the lower one.
                                        if (recordTimes.size() == 1) {
                                            helper.setVisible(R.id.view_up, false);
                                            helper.setVisible(R.id.view_down, true);
                                        } else if (recordTimes.size() > 1) {
                                            if (helper.getAdapterPosition() == 0) {
                                                helper.setVisible(R.id.view_up, false);
                                                helper.setVisible(R.id.view_down, true);
                                            } else if (helper.getAdapterPosition()
                                                == recordTimes.size() - 1) {
                                                helper.setVisible(R.id.view_down, false);
                                                helper.setVisible(R.id.view_up, true);
                                            } else {
                                                helper.setVisible(R.id.view_down, true);
                                                helper.setVisible(R.id.view_up, true);
                                            }
                                        }
                                        // Items are epoch seconds, scaled to milliseconds for the
                                        // formatter.
                                        String time = dateFormatter
                                            .format(Long.parseLong(item) * 1000L);
                                        helper.setText(R.id.tv_time, time);
                                    }
                                });

                        }else {
                            rvSignRecord.setVisibility(View.GONE);
                        }
                    }else {
                        rvSignRecord.setVisibility(View.GONE);
                    }
                }
            }, new HttpUtil.OnErrorListener() {
                @Override
                public void onError(String msg) {
                    rvSignRecord.setVisibility(View.GONE);
                }
            }, null, null);
    }


    /**
     * Blocks days after today by comparing year, then month, then day. With today as month 5, day
     * 10 of the current year, month 5 day 11 and month 6 day 1 are blocked, while month 5 day 10
     * and month 4 day 30 are allowed.
     */
    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
        int day = calendar.getDay();
        int month = calendar.getMonth();
        int year = calendar.getYear();

        if (year > curYear) {
            return true;
        } else if (year == curYear) {
            if (month > curMonth) {
                return true;
            } else if (month == curMonth) {
                if (day > curday) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Called when the user taps a blocked future day; it only shows a toast that there is no
     * record yet.
     */
    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        Toast.makeText(getActivity(), "\u672a\u5230\u6253\u5361\u65e5\u671f\uff0c\u65e0\u8bb0\u5f55", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {

        // Builds year:month:day 23:58:00 for the chosen day and parses it with the matching
        // pattern; numeric fields accept single digits, so month 3 parses like 03. The result, in
        // seconds, is sent as the timestamp for that day's records.
        String selectedDay = calendar.getYear() + ":" + calendar.getMonth() +
            ":" + calendar.getDay() + " 23:58:00";
        SimpleDateFormat simple = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date date = null;
        try {
            date = simple.parse(selectedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String timeStamp = String.valueOf(date.getTime() / 1000);
        Log.e("ddd------->", timeStamp);
        getSignList(timeStamp);
    }

    /**
     * Only the header follows the month the calendar reports; the list keeps the last selected
     * day's times.
     */
    @Override
    public void onMonthChange(int year, int month) {
        tvYearMonth.setText(String.format("%d\u5e74%d\u6708",
            year,
            month));
    }

    /**
     * The pre and next buttons page the calendar backward and forward by one page.
     */
    @OnClick({R.id.pre, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre:
                calendarView.scrollToPre();
                break;
            case R.id.next:
                calendarView.scrollToNext();
                break;
        }
    }
}
