/*
 * Mutable request body for login carrying five strings: bindCode, code, password, systemType and
 * systemVersion. Each has only a getter and a setter. Any field left unset stays null, so the
 * caller must fill the ones the request needs before sending.
 */
package com.pelvavo.daka.requsetmodel;

//登录的参数类
public class LoginParam {
    private String bindCode;
    private String code;
    private String password;
    private String systemType;
    private String systemVersion;

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
