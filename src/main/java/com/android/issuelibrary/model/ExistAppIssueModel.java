/*
 * Holds a code string plus a DataBean of flag and appissue_id. All of these are plain fields with
 * getters and setters.
 */
package com.android.issuelibrary.model;

/** Answer of existAppIssue: whether this device already has a feedback thread under a title. */
public class ExistAppIssueModel {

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

    public static class DataBean {
        // "true" / "false"
        private String flag;
        private String appissue_id;

        /**
         * flag is a String that holds "true" or "false", not a boolean, so a test on it is a
         * string comparison.
         */
        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getAppissue_id() {
            return appissue_id;
        }

        public void setAppissue_id(String appissue_id) {
            this.appissue_id = appissue_id;
        }
    }
}
