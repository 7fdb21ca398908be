/*
 * Response holding a numeric code and the punch times as strings, each in seconds.
 */
package com.pelvavo.daka.bean;

import java.util.List;

//打卡记录，data 为打卡时间（秒）
public class SignRecord {
    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
