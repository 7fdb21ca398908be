// Stand-in for the JPush client (not served by any registry; a push service): init does
// nothing, setAlias only keeps the alias in SharedPreferences "jpush" under key "alias".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .edit().putString("alias", alias).apply();
    }
}
