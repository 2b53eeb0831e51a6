/*
 * Holds one installed app's name, package, version, icon URL and system type as public strings.
 */
package voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool;

public class SylinAppInfoModel {
    public String appName;
    public String packageName;
    public String versionName;
    public String linkAppIconUrl;
    public String systemType;
}
