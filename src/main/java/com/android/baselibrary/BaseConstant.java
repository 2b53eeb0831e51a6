package com.android.baselibrary;

/**
 * The app server's address and the codes the screens pass to DialogUtil.
 */
public class BaseConstant {

    /**
     * The app server, without a trailing slash (the request paths start with "/"). The setting
     * voicecontrol.server (a system property) names it; the default is this machine's port 8090.
     */
    public static String baseUrl = System.getProperty("voicecontrol.server", "http://127.0.0.1:8090");

    /** The key prefix of the avatars in the picture store (OSS): app/head/<phone>.jpg. */
    public static String baseHeadUrl = "app/head/";

    /**
     * Where the stored pictures (avatars) are read, ending in "/": the setting voicecontrol.oss;
     * the default is the picture store of the app server.
     */
    public static String ossUrl = System.getProperty("voicecontrol.oss", baseUrl + "/voicecontrol/");

    /** Where the home banner's picture is read: the setting voicecontrol.assets, default the app server. */
    public static String assetsUrl = System.getProperty("voicecontrol.assets", baseUrl);

    /** The host pinged to tell whether the internet is reachable: the setting voicecontrol.pingHost, default this machine. */
    public static String pingHost = System.getProperty("voicecontrol.pingHost", "127.0.0.1");

    /** Read timeout (ms) of the control requests, which wait for the projector's answer. */
    public static long controlTimeOut = 10 * 1000;

    /** The phone lost its network (RequestLocalNetworkCallback.clickNegative_10001). */
    public static String network_code = "10001";

    /** The projector lost its network: "TV端网络断开" (RequestControlCallback.clickNegative_701). */
    public static String tv_network_code = "701";

    /** The content types (cn.jpush.android.CONTENT_TYPE) of the custom messages the app server pushes (MyJPushReceive). */
    public static String DEVICE_STATUS = "DEVICE_STATUS";
    public static String BINDDEVICE_ALERT = "BINDDEVICE_ALERT";
    public static String DEVICE_MESSAGE = "DEVICE_MESSAGE";
    public static String CLOSEDEVICE_ALERT = "CLOSEDEVICE_ALERT";
}
