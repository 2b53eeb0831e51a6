package com.android.samescreenlibrary.UserModel;

/**
 * One row of the meeting's user list (AllUserModel.userlist). The two flags are public fields as
 * the screens read them; fastjson fills them by their JSON keys isChairmanFlg / isSameScreenFlg.
 */
public class UserModel {
    private String userId;
    private String userName;
    public boolean isChairmanFlg;  //是否主持人
    public boolean isSameScreenFlg; //true正在投屏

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

    public void setSameScreenFlg(boolean sameScreenFlg) {
        isSameScreenFlg = sameScreenFlg;
    }
}
