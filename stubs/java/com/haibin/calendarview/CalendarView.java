// Stand-in for CalendarView (com.haibin.calendarview, not served by any registry): a month view
// starting at today's month, as rows of 7 day cells (week starts on Sunday). Tapping a day asks
// the intercept listener first, then reports the selection; scrollToPre / scrollToNext change
// the month and report it.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which keeps no date range; the library calls it when a day
         * outside its set range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;

    /** The month shown: first day of it. */
    private LocalDate month;
    private LocalDate selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month = LocalDate.now().withDayOfMonth(1);
        build();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void scrollToPre() {
        changeMonth(month.minusMonths(1));
    }

    public void scrollToNext() {
        changeMonth(month.plusMonths(1));
    }

    private void changeMonth(LocalDate first) {
        month = first;
        build();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(month.getYear(), month.getMonthValue());
        }
    }

    /** Rebuilds the rows: blanks before day 1 (Sunday first), then the days, padded to 7. */
    private void build() {
        removeAllViews();
        int blanks = month.getDayOfWeek().getValue() % 7;
        int days = month.lengthOfMonth();
        int cells = (blanks + days + 6) / 7 * 7;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            int day = i - blanks + 1;
            if (day >= 1 && day <= days) {
                final LocalDate date = month.withDayOfMonth(day);
                cell.setText(String.valueOf(day));
                cell.setOnClickListener(v -> onDayClick(date));
                if (date.equals(selected)) cell.setBackgroundColor(0xFFB3D4FC);
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void onDayClick(LocalDate date) {
        Calendar calendar = new Calendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        selected = date;
        build();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
    }
}
