/*
 * Mutable request holder for a phone-number change, carrying the new number and a verification
 * code through plain getters and setters with no validation.
 */
package com.pelvavo.daka.requsetmodel;

//更换手机号码的参数类
public class ChangePhoneParam {
    private String newTelnumber;
    private String verificationCode;

    public String getNewTelnumber() {
        return newTelnumber;
    }

    public void setNewTelnumber(String newTelnumber) {
        this.newTelnumber = newTelnumber;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
