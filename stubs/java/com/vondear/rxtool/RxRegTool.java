// Stand-in for RxTool's RxRegTool (not served by any registry): the simple mainland-China mobile
// number check, 11 digits starting with 1.
package com.vondear.rxtool;

import java.util.regex.Pattern;

public class RxRegTool {

    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^[1]\\d{10}$");

    public static boolean isMobileSimple(String string) {
        return string != null && !string.isEmpty() && MOBILE_SIMPLE.matcher(string).matches();
    }
}
