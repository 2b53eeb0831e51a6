package com.android.issuelibrary.im.enity;

/** The server's answer when only its code matters. */
public class ResultModel {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
