/*
 * Shared string keys for saving login details, room and chat data, user info, the logout marker
 * and an icon URL, all compile-time constants.
 */
package com.pelvavo.daka.utils;

public class Constants {
    //用于保存登录信息的key
    public final static String ACCOUNT = "account";
    public final static String PWD = "password";
    public final static String AUTO_LOGIN = "auto_login";

    public final static String ROOM = "room";
    public final static String CHAT_INFO = "chatInfo";

    public final static String USERINFO = "userInfo";

    //用于判断登录和注销
    public final static String LOGOUT = "logout";

    public final static String ICON_URL = "icon_url";

}
