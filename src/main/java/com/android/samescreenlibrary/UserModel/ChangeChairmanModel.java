/*
 * Data holder for a change of meeting host, carrying the user's identity, meeting number, review
 * state and host, casting and login flags, without the error fields the other models have. Values
 * are stored and returned as given by plain getters and setters.
 */
package com.android.samescreenlibrary.UserModel;

public class ChangeChairmanModel {

    /**
     * state : 11
     * isChairmanFlg : true
     * userId : 01
     * userName : aaa
     * isSameScreenFlg : true
     * meetNumber : 11111
     */

    private String state;  //状态 1接受审阅 2同意审阅 3不接受审阅（可不传，传了就没用）
    private boolean isChairmanFlg; //是否主持人
    private String userId;
    private String userName;
    private String meetNumber;
    private boolean isSameScreenFlg; //true正在  false已结束
    private boolean isLoginFlg; //true已登录 false 未登录

    /**
     * The sample in the block comment uses 11, outside the codes listed on the field; since state
     * is a plain String, this getter returns whatever was set with no range check.
     */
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
