/*
 * Shared settings for H.264 screen casting at 1280x720 and 25 frames per second, plus request
 * codes and one mutable flag.
 */
package com.android.samescreenlibrary.castscreen;

public class Constant {
    public static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    public static final int VIDEO_HEIGHT =  720;
    public static final int VIDEO_WIDTH =  1280;
    public static final int VIDEO_DPI = 1;
    public static final int VIDEO_IFRAME_INTER = 1; //I帧的间隔也决定了录屏的质量
    public static final int VIDEO_FRAMERATE = 25;
    //通过修改VIDEO_BITRATE来改变视频的清晰度
    public static final int VIDEO_BITRATE = 4608000;
    public static final int LOCATION_REQUEST_CONSTANT = 101; // 开启定位需要的常数
    public static final int ENABLE_BLUE = 100; // 开启蓝牙需要的常数
    public static  boolean jumpFlag = true; // 页面跳转是否异常
}
