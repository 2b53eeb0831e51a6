package com.android.issuelibrary.model;

import java.util.List;

/** Answer of getIssueTitleForClient at level 2: the titles under one first-level title. */
public class IssueTitleLevel2Model {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String appissueTitleId;
        private int appissueTitleNum;
        private String title;
        // 是否存在下级标题
        private boolean exist;
        // 未读回复条数(客户端计算)
        private int newItems;

        public String getAppissueTitleId() {
            return appissueTitleId;
        }

        public void setAppissueTitleId(String appissueTitleId) {
            this.appissueTitleId = appissueTitleId;
        }

        public int getAppissueTitleNum() {
            return appissueTitleNum;
        }

        public void setAppissueTitleNum(int appissueTitleNum) {
            this.appissueTitleNum = appissueTitleNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isExist() {
            return exist;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        public int getNewItems() {
            return newItems;
        }

        public void setNewItems(int newItems) {
            this.newItems = newItems;
        }
    }
}
