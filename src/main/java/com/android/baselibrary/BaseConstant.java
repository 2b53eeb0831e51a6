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

    /** Read timeout (ms) of the control requests, which wait for the projector's answer. */
    public static long controlTimeOut = 10 * 1000;

    /** The phone lost its network (RequestLocalNetworkCallback.clickNegative_10001). */
    public static String network_code = "10001";

    /** The projector lost its network: "TV端网络断开" (RequestControlCallback.clickNegative_701). */
    public static String tv_network_code = "701";
}
