/*
 * Carries the JSON array that describes a board scroll to the event's subscribers; it only holds
 * and returns the array.
 */
package com.android.educationlibrary.eventbus;

import org.json.JSONArray;

/**
 * The board was scrolled: [{"x":0,"y":<scroll progress>}].
 */
public class SlidePathMsgEvent {
    private JSONArray jsonArray;

    public SlidePathMsgEvent(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
