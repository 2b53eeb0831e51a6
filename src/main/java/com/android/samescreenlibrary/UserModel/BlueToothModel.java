/*
 * Data holder like the other user models but with a mac string added, so one object carries a
 * device address alongside the user's meeting, host, login and error fields. The block comment
 * above the fields shows one sample value for each key. All access goes through unchecked getters
 * and setters.
 */
package com.android.samescreenlibrary.UserModel;

public class BlueToothModel {

    /**
     * state : 1
     * isChairmanFlg : true
     * userId : 01
     * userName : aaa
     * meetNumber : 11111
     * isSameScreenFlg : true  true正在  false已结束
     * isLoginFlg : false
     * erroInfo:异常
     * erroCode；
     * mac:
     */

    private String state;  //状态 1接受审阅 2同意审阅 3不接受审阅（可不传，传了就没用）
    private boolean isChairmanFlg; //是否主持人
    private String userId;
    private String userName;
    private String meetNumber;
    /**
     * The explicit false matches Java's default for a boolean field, so removing it changes
     * nothing; an unset object reads as not casting and not logged in.
     */
    private boolean isSameScreenFlg = false; //true正在  false已结束
    private boolean isLoginFlg = false; //true已登录 false 未登录
    private String erroInfo; //异常
    private String erroCode;
    /**
     * Free text with no format check; null until setMac is called.
     */
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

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
     * Host flag getter with a doubled is prefix, which bean-style tools read as a property called
     * isChairmanFlg.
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
}
