package com.android.educationlibrary.eventbus;

import org.json.JSONArray;

/**
 * A stroke just drawn on the board: its points [{"x":..,"y":..},...] in board pixels.
 */
public class DrawPathMsgEvent {
    private JSONArray jsonArray;

    public DrawPathMsgEvent(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
