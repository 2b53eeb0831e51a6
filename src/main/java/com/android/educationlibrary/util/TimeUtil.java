/*
 * Turns a past Date into a Chinese "time ago" label, testing years, months, days, hours and
 * minutes in that order, with null for a null date and "刚刚" for a minute or less.
 */
package com.android.educationlibrary.util;

import java.util.Date;

/**
 * 描述:时间转换工具
 */
public class TimeUtil {
    private final static long minute = 60 * 1000;// 1分钟
    private final static long hour = 60 * minute;// 1小时
    private final static long day = 24 * hour;// 1天
    /**
     * A month is taken as 31 days, and a year as 12 such months, which comes to 372 days.
     */
    private final static long month = 31 * day;// 月
    private final static long year = 12 * month;// 年

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // Checks use strict >, and integer division truncates: 90 minutes gives "1个小时前", exactly
        // 60000 ms falls through to "刚刚", and a future date's negative diff also gives "刚刚".
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = diff / year;
            return r + "年前";
        }
        if (diff > month) {
            r = diff / month;
            return r + "个月前";
        }
        if (diff > day) {
            r = diff / day;
            return r + "天前";
        }
        if (diff > hour) {
            r = diff / hour;
            return r + "个小时前";
        }
        if (diff > minute) {
            r = diff / minute;
            return r + "分钟前";
        }
        return "刚刚";
    }
}
