package com.android.baselibrary.entity;

/**
 * The app server's answer: {"code":"200","data":{...}}. data stays as parsed (a JSON object or a
 * string); callers read data.toString() and parse it again.
 */
public class JsonResult {

    private String code;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
