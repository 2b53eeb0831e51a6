/*
 * Data holder for one user's same-screen session status, with the same identity, meeting number,
 * review state, flags and error pair as the other user models. Every field is set and read through
 * plain getters and setters with no checks or defaults beyond Java's null and false.
 */
package com.android.samescreenlibrary.UserModel;

public class SameScreenModel {

    private String state;  //状态 1接受审阅 2同意审阅 3不接受审阅（可不传，传了就没用）
    private boolean isChairmanFlg; //是否主持人
    private String userId;
    private String userName;
    private String meetNumber;
    /**
     * Unlike the sibling models this flag has no comment; by their convention true means casting
     * is in progress and false means it has ended.
     */
    private boolean isSameScreenFlg;
    /**
     * Likewise true for logged in and false for not logged in, matching the other models.
     */
    private boolean isLoginFlg;
    private String erroInfo; //异常
    private String erroCode;

    public String getErroInfo() {
        return erroInfo;
    }

    public void setErroInfo(String erroInfo) {
        this.erroInfo = erroInfo;
    }

    public String getErroCode() {
        return erroCode;
    }

    public void setErroCode(String erroCode) {
        this.erroCode = erroCode;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isIsChairmanFlg() {
        return isChairmanFlg;
    }

    public void setIsChairmanFlg(boolean isChairmanFlg) {
        this.isChairmanFlg = isChairmanFlg;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMeetNumber() {
        return meetNumber;
    }

    public void setMeetNumber(String meetNumber) {
        this.meetNumber = meetNumber;
    }

    public boolean isIsSameScreenFlg() {
        return isSameScreenFlg;
    }

    public void setIsSameScreenFlg(boolean isSameScreenFlg) {
        this.isSameScreenFlg = isSameScreenFlg;
    }

    public boolean isIsLoginFlg() {
        return isLoginFlg;
    }

    public void setIsLoginFlg(boolean isLoginFlg) {
        this.isLoginFlg = isLoginFlg;
    }
}
