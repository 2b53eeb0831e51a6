/*
 * Holds the current user's own model and a list of user models in one lazily created, process-wide
 * instance.
 */
package com.android.samescreenlibrary;

import com.android.samescreenlibrary.NetWoking.HttpRequestSingle;
import com.android.samescreenlibrary.UserModel.UserModel;

import java.util.ArrayList;

public class UserModelManger {
    public UserModel myUserModel;//自己的用户信息
    public ArrayList<UserModel> userModelArrayList;//用户列表

    public UserModelManger() {
        myUserModel = new UserModel();
        userModelArrayList = new ArrayList<>();
    }

    public static UserModelManger getInstance() {
        if (singleton == null) {
            // Double-checked locking: the volatile field makes the constructed instance visible to
            // other threads, and the lock is HttpRequestSingle's class monitor.
            synchronized (HttpRequestSingle.class) {
                if (singleton == null) {
                    singleton = new UserModelManger();
                }
            }
        }
        return singleton;
    }

    private static volatile UserModelManger singleton;
}
