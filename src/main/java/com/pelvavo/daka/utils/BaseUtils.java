/*
 * Static helpers for today's date text, second timestamps and screen size and density conversion.
 */
package com.pelvavo.daka.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseUtils {

    /**
     * 今天的日期，如 2020年01月02日 星期四
     */
    public static String StringData() {
        // Locale.CHINA makes EEEE produce the Chinese weekday name, and a fresh formatter is built
        // on every call.
        return new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(new Date());
    }

    /**
     * 秒级时间戳
     */
    public static long getSecondTimestamp(Date date) {
        // Integer division truncates toward zero: 1999 ms gives 1 second.
        return date.getTime() / 1000;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 5 dp at density 1.5 is 7.5, plus 0.5
        // gives 8.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
