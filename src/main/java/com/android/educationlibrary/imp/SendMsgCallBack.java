/*
 * Declares one callback, msgCallBack, taking no arguments and returning nothing.
 */
package com.android.educationlibrary.imp;

public interface SendMsgCallBack {
    void msgCallBack();
}
