/*
 * Plain request body for a password change holding the old and new password; both stay null until
 * their setters run.
 */
package com.pelvavo.daka.requsetmodel;

//修改密码的参数类
public class ChangePwdParam {
    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
