/*
 * Lazily created singleton that keeps the application Context handed to init() and uses it to
 * register a JPush alias. init must run before setAlias; otherwise this.context is still null when
 * passed to JPush.
 */
package com.pelvavo.daka;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置 jpush 别名
 */
public class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper mInstance;
    private Context context;
    private int sequence;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call sends a new sequence number, 1 on the first call, then 2, and so on. The context
     * parameter is not used.
     */
    public void setAlias(Context context, String alias) {
        // 用 init 时的应用 Context，别名结果回来时页面可能已关闭
        JPushInterface.setAlias(this.context, ++sequence, alias);
    }
}
