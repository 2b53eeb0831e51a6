/*
 * Holds a list of AppIssueJsonsBean entries, so one body can carry several issues at once. Each
 * entry pairs a device_type and a dvs_num with a dvsissue_title_id, the issue text, the contact
 * details and an issue_img_name. All members are plain fields with getters and setters.
 */
package com.android.issuelibrary.im.enity;

import java.util.List;

/** Body of uploadFeedbackItem. */
public class IssueCommitModel {

    /**
     * This field stays null until setAppIssueJsons is called, and getAppIssueJsons hands back that
     * same list object, not a copy.
     */
    private List<AppIssueJsonsBean> appIssueJsons;

    public List<AppIssueJsonsBean> getAppIssueJsons() {
        return appIssueJsons;
    }

    public void setAppIssueJsons(List<AppIssueJsonsBean> appIssueJsons) {
        this.appIssueJsons = appIssueJsons;
    }

    /**
     * The class is static, so entries can be created without an enclosing IssueCommitModel
     * instance.
     */
    public static class AppIssueJsonsBean {
        private String device_type;
        private String dvs_num;
        private String dvsissue_title_id;
        private String issue;
        private String contactDetails;
        private String issue_img_name;

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getDvs_num() {
            return dvs_num;
        }

        public void setDvs_num(String dvs_num) {
            this.dvs_num = dvs_num;
        }

        public String getDvsissue_title_id() {
            return dvsissue_title_id;
        }

        public void setDvsissue_title_id(String dvsissue_title_id) {
            this.dvsissue_title_id = dvsissue_title_id;
        }

        public String getIssue() {
            return issue;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public String getContactDetails() {
            return contactDetails;
        }

        public void setContactDetails(String contactDetails) {
            this.contactDetails = contactDetails;
        }

        public String getIssue_img_name() {
            return issue_img_name;
        }

        public void setIssue_img_name(String issue_img_name) {
            this.issue_img_name = issue_img_name;
        }
    }
}
