/*
 * Carries one reply in a thread as a plain bean whose only behaviour is its getters and setters.
 * It implements Serializable so it can travel as an Intent extra. IMActivity reads it back under
 * "appIssueReplyModel" with getSerializableExtra and copies user_type, issue_reply and itemImgPath
 * into a ReplyModel ListBean, which it appends to the conversation.
 */
package com.android.issuelibrary.im.enity;

import java.io.Serializable;

/** Body of uploadIssueReply: one reply to a feedback thread; handed back to IMActivity as "appIssueReplyModel". */
public class AppIssueReplyModel implements Serializable {

    private String parent_id;
    private String phone_other;
    private String phone;
    /**
     * IMActivity labels a message 我 only when this value is "user"; any other value, null
     * included, shows as 客服.
     */
    private String user_type;
    private String parent_type;
    private String device_mac;
    /**
     * This path is copied as it is into the new list entry, and IMActivity shows the image line
     * only when it is neither null nor empty.
     */
    private String itemImgPath;
    private String issue_reply;
    private String contactDetails;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getPhone_other() {
        return phone_other;
    }

    public void setPhone_other(String phone_other) {
        this.phone_other = phone_other;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getParent_type() {
        return parent_type;
    }

    public void setParent_type(String parent_type) {
        this.parent_type = parent_type;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getItemImgPath() {
        return itemImgPath;
    }

    public void setItemImgPath(String itemImgPath) {
        this.itemImgPath = itemImgPath;
    }

    public String getIssue_reply() {
        return issue_reply;
    }

    public void setIssue_reply(String issue_reply) {
        this.issue_reply = issue_reply;
    }

    public String getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(String contactDetails) {
        this.contactDetails = contactDetails;
    }
}
