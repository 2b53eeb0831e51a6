/*
 * Relative request paths for the issue feedback endpoints, all under one shared prefix. They cover
 * titles, replies, feedback uploads, parameter uploads and existence checks, and each is a plain
 * static string that any code may read or reassign.
 */
package com.android.issuelibrary;

public class Constant {

    //获取意见反馈的标题
    public static String getIssueTitleForServer = "/issue_title/getIssueTitleForServer";

    //获取意见反馈的标题(给客户端APP)
    public static String getIssueTitleForClient = "/issue_title/getIssueTitleForClient";

    //回复意见反馈
    public static String uploadIssueReply = "/issue_title/uploadIssueReply";

    //上传意见反馈
    public static String uploadFeedbackItem = "/issue_title/uploadFeedbackItem";

    //上传设备参数
    public static String uploadParameter = "/issue_title/uploadParameter";

    //获取意见反馈的回复
    public static String getAppIssueReply = "/issue_title/getAppIssueReply";

    //查询是否存在意见反馈
    public static String existAppIssue = "/issue_title/existAppIssue";

}
