package com.android.educationlibrary.eventbus;

/**
 * A peer message that HandleMsgUtil hands on to EducationActivity: the message type and its JSON.
 */
public class InnerMsgEvent {
    private int type;
    private String json;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
