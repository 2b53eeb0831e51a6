/*
 * Reads and writes the whole unread list at once, under one key of a private SharedPreferences
 * file. Callers change the list in between, as IssueApplication does.
 */
package com.android.issuelibrary.im.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.issuelibrary.im.enity.ReplyModel;

import java.util.ArrayList;
import java.util.List;

/** The unread replies of feedback threads, kept as JSON in SharedPreferences. */
public class SpUtil {

    private static final String FILE = "issue_reply";
    private static final String KEY = "reply_model";

    public static ArrayList<ReplyModel.DataBean.ListBean> getReplyModel(Context context) {
        // A missing key falls back to "[]", which gives an empty list. The result is a new
        // ArrayList that the caller may change, but changes persist only through setReplyModel.
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "[]");
        List<ReplyModel.DataBean.ListBean> list = JSON.parseArray(json, ReplyModel.DataBean.ListBean.class);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static void setReplyModel(Context context, ArrayList<ReplyModel.DataBean.ListBean> replyModel) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY, JSON.toJSONString(replyModel)).apply();
    }
}
