/*
 * Sets the Android status bar background colour and icon tint across API levels, choosing between
 * platform calls and MIUI's reflective setExtraFlags. The static ROUTE_TO_SET_STATUSBAR remembers
 * which route worked and is shared by every window. While that route is unknown, isMiui probes by
 * reflection, caches the method and flag value, and records the Xiaomi route on success.
 * setStatusBarDarkIcon tries that route first, then falls back to the platform light-status-bar
 * flag on API 23+ or records that no route exists. setStatusBarColor reads translucency from the
 * colour's alpha byte and toggles layout flags so content draws under a translucent bar.
 */
package com.pelvavo.daka.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusbarProxy {
    /**
     * 不支持设置statusbar模式
     */
    private static final int NO_ROUTE = -1;
    /**
     * 未确定路线
     */
    private static final int UNKNOWN_ROUTE = 0;
    /**
     * 默认采用android原生方式
     */
    private static final int STANDARD_ROUTE = 1;
    private static final int MEIZU_ROUTE = 2;
    private static final int XIAOMI_ROUTE = 3;

    /**
     * Starts as UNKNOWN_ROUTE and is changed only by isMiui and setStatusBarDarkIcon; once it is
     * NO_ROUTE, setStatusBarDarkIcon leaves the window untouched on every later call.
     */
    private static int ROUTE_TO_SET_STATUSBAR = UNKNOWN_ROUTE;

    /**
     * Lets content draw under the status bar.
     */
    private static final int SYSTEM_UI_LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /**
     * MIUI设置状态栏颜色
     */
    private static Method sSetExtraFlags;
    /**
     * MIUI状态栏深色模式字段
     */
    private static Field sEXTRA_FLAG_STATUS_BAR_DARK_MODE;
    /**
     * MIUI状态栏字体颜色值
     */
    private static int sDarkModeFlag;
    @ColorInt
    private static final int DEFAULT_TRANSLUCENT_COLOR = 0xFF000000;
    /**
     * Lowest alpha given to a translucent colour on API 21 and 22 (0x22, which is 34 of 255).
     */
    private static final int DEFAULT_TRANSLUCENT_ALPHA = 0x22;
    /**
     * Computed once at class load, from the opaque default colour.
     */
    private static final double DEFAULT_STATUS_BAR_COLOR_LUMINANCE = ColorUtils.calculateLuminance(DEFAULT_TRANSLUCENT_COLOR);

    /**
     * 请求window绘制系统栏的背景。
     */
    public static void requestDrawStatusBarBackground(Window window) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21 and must be set for a status
        // bar colour to take effect; the bit test avoids adding it a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * 添加系统的UI flag
     */
    public static void addSystemUiVisibility(Window window, int flag) {
        View currentView = window.getDecorView();
        int currentSystemUiFlag = currentView.getSystemUiVisibility();
        // OR keeps every flag already set and adds the new bits.
        currentView.setSystemUiVisibility(currentSystemUiFlag | flag);
    }

    /**
     * 清除系统的UI flag 例如：{@link View#SYSTEM_UI_FLAG_LAYOUT_STABLE}
     */
    public static void removeSystemUiVisibility(Window window, int clearFlag) {
        View currentView = window.getDecorView();
        int currentSystemUiFlag = currentView.getSystemUiVisibility();
        // AND with the complement clears only the given bits; for example, removing LAYOUT_STABLE
        // (0x100) from 0x500 leaves 0x400.
        currentView.setSystemUiVisibility(currentSystemUiFlag & ~clearFlag);
    }

    /**
     * Replaces the whole flag set, unlike the add and remove helpers, so any flags not passed in
     * are cleared.
     */
    public static void setSystemUiVisibility(Window window, int visibilityFlag) {
        View currentView = window.getDecorView();
        currentView.setSystemUiVisibility(visibilityFlag);
    }

    /**
     * 设置状态栏颜色。
     * 6.0及以上直接通过原生方式设置颜色；
     * 5.x在半透明颜色下，MIUI直接设置颜色，其他设备对透明度和亮度进行修正后再设置；
     * 4.4通过FLAG_TRANSLUCENT_STATUS设置半透明状态栏。
     */
    public static void setStatusBarColor(Window window, @ColorInt final int statusColor) {
        // Alpha is the top byte: 0x80FF0000 gives 0x80, so the bar is translucent; an alpha of
        // 0x00 also sets the next flag and swaps the colour for Color.TRANSPARENT; 0xFF sets
        // neither flag.
        boolean needTransparent = (statusColor >> 24 & 0xff) < 0xff;
        boolean needRequestDrawStatusBarBackground = (statusColor >> 24 & 0xff) == 0;

        int realStatusColor = needRequestDrawStatusBarBackground ? Color.TRANSPARENT : statusColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 a set FLAG_TRANSLUCENT_STATUS would stop the colour passed to
            // setStatusBarColor from being used, so it is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            requestDrawStatusBarBackground(window);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(realStatusColor);
                if (needTransparent) {
                    // A translucent bar lets content lay out under it, while an opaque bar keeps
                    // the layout below it.
                    addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                } else {
                    removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (needTransparent) {
                    addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    if (isMiui(window)) {
                        window.setStatusBarColor(realStatusColor);
                    } else {
                        // Raises the alpha to at least 0x22 and keeps the RGB, so 0x10FFFFFF
                        // becomes 0x22FFFFFF and Color.TRANSPARENT becomes 0x22000000.
                        realStatusColor = Color.alpha(realStatusColor) < DEFAULT_TRANSLUCENT_ALPHA ?
                                ((DEFAULT_TRANSLUCENT_ALPHA << 24) | (realStatusColor & 0x00ffffff))
                                : realStatusColor;
                        realStatusColor = ColorUtils.calculateLuminance(realStatusColor) < DEFAULT_STATUS_BAR_COLOR_LUMINANCE ?
                                DEFAULT_TRANSLUCENT_COLOR : realStatusColor;
                        window.setStatusBarColor(realStatusColor);
                    }
                } else {
                    removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    window.setStatusBarColor(realStatusColor);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 can only switch the translucent flag on or off; the colour value
            // itself is not applied.
            if (needTransparent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 设置状态栏字体颜色
     *
     * @param isDarkStatusBar true：黑色；false：白色。
     */
    public static void setStatusBarDarkIcon(Window window, boolean isDarkStatusBar) {
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Cases fall through: UNKNOWN and XIAOMI try MIUI first, and leave the switch only if the
        // invoke succeeds; if the device is not MIUI or the call throws, control drops into
        // STANDARD_ROUTE.
        switch (ROUTE_TO_SET_STATUSBAR) {
            case UNKNOWN_ROUTE:
            case XIAOMI_ROUTE:
                boolean shouldSetByExtraFlags = isMiui(window);
                if (shouldSetByExtraFlags) {
                    try {
                        // setExtraFlags takes a value and a mask; since sDarkModeFlag is the mask,
                        // only that bit changes, being set for dark icons and cleared by 0 for
                        // light ones.
                        sSetExtraFlags.invoke(window, isDarkStatusBar ? sDarkModeFlag : 0, sDarkModeFlag);
                        break;
                    } catch (Exception ignored) {
                        //ignored
                    }
                }
            case STANDARD_ROUTE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isDarkStatusBar) {
                        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        decorView.setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    // Recording the standard route makes later calls skip the MIUI probe; below
                    // API 23 the route becomes NO_ROUTE and later calls do nothing.
                    ROUTE_TO_SET_STATUSBAR = STANDARD_ROUTE;
                } else {
                    ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
                }
                break;
            // These routes set NO_ROUTE without changing the window.
            case MEIZU_ROUTE:
            case NO_ROUTE:
            default:
                ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
        }
    }

    public static boolean isMiui(Window window) {
        boolean shouldSetByExtraFlags = false;
        // Reflection runs only while the route is unknown; XIAOMI_ROUTE returns true at once, and
        // any other route returns false.
        switch (ROUTE_TO_SET_STATUSBAR) {
            case UNKNOWN_ROUTE:
                Class<? extends Window> clazz = window.getClass();
                try {
                    // On devices without this class, forName throws; the exception is swallowed
                    // and the route stays UNKNOWN, so the probe is repeated on the next call.
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE == null) {
                        sEXTRA_FLAG_STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        sEXTRA_FLAG_STATUS_BAR_DARK_MODE.setAccessible(true);
                    }
                    if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE != null) {
                        // The flag bit read here is later passed to setExtraFlags both as the
                        // value and as the mask.
                        sDarkModeFlag = sEXTRA_FLAG_STATUS_BAR_DARK_MODE.getInt(layoutParams);
                        if (sSetExtraFlags == null) {
                            // The method is looked up on this window's runtime class and cached
                            // for all later calls; getMethod throws if the class has no such
                            // method.
                            sSetExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                            sSetExtraFlags.setAccessible(true);
                        }
                        if (sSetExtraFlags != null) {
                            shouldSetByExtraFlags = true;
                            ROUTE_TO_SET_STATUSBAR = XIAOMI_ROUTE;
                        }
                    }
                } catch (Exception ignored) {
                    //ignored
                }
                break;
            case XIAOMI_ROUTE:
                shouldSetByExtraFlags = true;
                break;
        }
        return shouldSetByExtraFlags;
    }
}
