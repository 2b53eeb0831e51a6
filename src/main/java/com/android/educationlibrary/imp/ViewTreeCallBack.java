package com.android.educationlibrary.imp;

/**
 * Declares one callback, viewTreeFinishde, taking no arguments and returning nothing.
 */
public interface ViewTreeCallBack {
    void viewTreeFinishde();

}
