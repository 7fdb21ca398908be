/*
 * Immutable event carrying a type code and a fence flag; fallin is read for type 1, the
 * fence-status event.
 */
package com.pelvavo.daka.bean;

//服务发给打卡页的事件：1 围栏状态，2 刷新记录
public class MessageEvent {
    private int type;
    private boolean fallin;

    public MessageEvent(int type, boolean fallin) {
        this.type = type;
        this.fallin = fallin;
    }

    public int getType() {
        return type;
    }

    public boolean isFallin() {
        return fallin;
    }
}
