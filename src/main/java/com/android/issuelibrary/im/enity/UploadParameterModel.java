package com.android.issuelibrary.im.enity;

/** Answer of uploadParameter: data is the JSON of the OSS upload parameters (baselibrary DataBean). */
public class UploadParameterModel {

    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
