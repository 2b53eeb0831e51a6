/*
 * Models the answer as a code string plus a DataBean whose list holds ListBean messages.
 * HistoryIssueActivity and IMActivity bind ListBean entries to rows, and IssueApplication appends
 * new ones to the unread list. SpUtil stores that unread list as a JSON array of ListBean. With
 * fastjson, the property names come from the getters and setters, so renaming one changes the JSON
 * key it maps to.
 */
package com.android.issuelibrary.im.enity;

import java.util.ArrayList;
import java.util.List;

/** Messages of feedback threads: answer of getAppIssueReply and getIssueTitleForServer. */
public class ReplyModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The nested classes are static, so IMActivity can build one with new
     * ReplyModel.DataBean.ListBean() and fastjson can create them without outer instances.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** One message of a thread. */
        public static class ListBean {
            private String appissue_id;
            // 问题标题
            private String title;
            // 发送者类型：用户 user / 客服 admin
            private String user_type;
            private String issue_reply;
            // 图片名称
            private String itemImgPath;
            /**
             * This field is not set on the entries that IMActivity builds after a reply, so it is
             * null on those entries.
             */
            private String create_time;
            // 所属的一级、二级标题id
            private ArrayList<String> titleIds = new ArrayList<>();

            public String getAppissue_id() {
                return appissue_id;
            }

            public void setAppissue_id(String appissue_id) {
                this.appissue_id = appissue_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUser_type() {
                return user_type;
            }

            public void setUser_type(String user_type) {
                this.user_type = user_type;
            }

            public String getIssue_reply() {
                return issue_reply;
            }

            public void setIssue_reply(String issue_reply) {
                this.issue_reply = issue_reply;
            }

            public String getItemImgPath() {
                return itemImgPath;
            }

            public void setItemImgPath(String itemImgPath) {
                this.itemImgPath = itemImgPath;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            /**
             * The list starts out empty, so a ListBean built in code returns an empty list rather
             * than null until setTitleIds replaces it.
             */
            public ArrayList<String> getTitleIds() {
                return titleIds;
            }

            public void setTitleIds(ArrayList<String> titleIds) {
                this.titleIds = titleIds;
            }
        }
    }
}
