/*
 * Tells whether the current minute of the day lies inside a closed time window, compared as
 * minutes since midnight.
 */
package com.pelvavo.daka.utils;

import java.util.Calendar;

public class TimeUtil {

    /**
     * 当前时间是否在 [开始, 结束] 之内（含两端），如 7:30-8:30
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // For 7:30-8:30 the window is 450..510, so 8:30 (510) matches and 8:31 (511) does not. A
        // window whose end is earlier than its start matches nothing.
        return minutes >= beginHour * 60 + beginMin && minutes <= endHour * 60 + endMin;
    }
}
