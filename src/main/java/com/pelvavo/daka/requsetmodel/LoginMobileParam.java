/*
 * Mutable request holder for logging in by phone number, pairing the number with a verification
 * code; fields start null and setters store values unchecked.
 */
package com.pelvavo.daka.requsetmodel;

//手机号登录的参数类
public class LoginMobileParam {
    private String telnumber;
    private String verificationCode;

    public String getTelnumber() {
        return telnumber;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
