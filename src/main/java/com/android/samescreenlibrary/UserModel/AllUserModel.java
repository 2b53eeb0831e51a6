/*
 * Plain data holder for one user's meeting status: an error pair, a review state, host, casting
 * and login flags, identity and meeting number, plus a user list kept as text. Fields are read and
 * written only through matching getters and setters with no checks, so a new instance starts with
 * null strings and false flags.
 */
package com.android.samescreenlibrary.UserModel;

public class AllUserModel {
    private String erroInfo; //异常
    private String erroCode;
    /**
     * Kept as a String, not a number, and never checked against the listed codes, so any value
     * passes through unchanged.
     */
    private String state;//状态 1接受审阅 2同意审阅 3不接受审阅（可不传，传了就没用）
    private boolean isChairmanFlg;  //是否主持人
    private String userId;
    private String userName;
    private String meetNumber;
    private boolean isSameScreenFlg; //true正在  false已结束
    private boolean isLoginFlg; //true已登录 false 未登录


    /**
     * One String, not a collection; nothing here splits or parses it.
     */
    private String userlist;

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

    /**
     * The doubled prefix makes bean-style tools see a property named isChairmanFlg; the other flag
     * getters follow the same pattern.
     */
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

    public String getUserlist() {
        return userlist;
    }

    public void setUserlist(String userlist) {
        this.userlist = userlist;
    }
}
