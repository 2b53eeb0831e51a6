package com.android.homelibrary.model;

/**
 * An app installed on the projector, as its getAllAppInfo lists it; linkAppIconUrl is the icon's
 * path on the projector's HTTP server.
 */
public class AppInfoModel {
    private String appName;
    private String packageName;
    private String versionName;
    private String linkAppIconUrl;
    private String systemType;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getLinkAppIconUrl() { return linkAppIconUrl; }
    public void setLinkAppIconUrl(String linkAppIconUrl) { this.linkAppIconUrl = linkAppIconUrl; }
    public String getSystemType() { return systemType; }
    public void setSystemType(String systemType) { this.systemType = systemType; }
}
