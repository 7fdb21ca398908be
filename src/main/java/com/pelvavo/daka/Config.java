/*
 * Holds the Baidu face service keys, the face SDK license id with its assets file name, and the
 * face group id; App.initLib reads the license values.
 */
package com.pelvavo.daka;

public class Config {
    //百度人脸服务注册时填写包名后，分配的账号信息
    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";
    //人脸SDK授权ID及assets目录下的License文件名
    public static String licenseID="替换为你的licenseID";
    public static String licenseFileName="idl-license.face-android";
    public static String groupID="替换为你的人脸组groupID";
}
