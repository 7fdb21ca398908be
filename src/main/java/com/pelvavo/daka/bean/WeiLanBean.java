/*
 * Mutable pair of a fence id and whether the current position is inside that fence, updated
 * through the setters.
 */
package com.pelvavo.daka.bean;

//一个围栏及是否在其中
public class WeiLanBean {
    private String id;
    private boolean in;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIn() {
        return in;
    }

    public void setIn(boolean in) {
        this.in = in;
    }
}
