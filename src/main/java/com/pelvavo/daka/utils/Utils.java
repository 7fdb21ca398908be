/*
 * Status bar helpers: one reads the platform's status bar height resource, and the other switches
 * the icon tone through StatusbarProxy.
 */
package com.pelvavo.daka.utils;

import android.app.Activity;
import android.content.Context;

public class Utils {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier yields 0 when the platform lacks this dimension, which is the case the
        // check below catches.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置状态栏字体颜色，true 为深色
     */
    public static void setStatusTextColor(boolean isDark, Activity activity) {
        StatusbarProxy.setStatusBarDarkIcon(activity.getWindow(), isDark);
    }
}
