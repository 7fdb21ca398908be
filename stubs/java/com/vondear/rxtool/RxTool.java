// Stand-in for RxTool (not served by any registry): init keeps the application context.
package com.vondear.rxtool;

import android.content.Context;

public class RxTool {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
