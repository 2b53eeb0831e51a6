/*
 * Holds the user's current device MAC and IP and whether it is selected.
 */
package voicecontrol.jalvolor.com.sylinhiray.SylinModel;

/**
 * description:用户当前设备MAC-IP
 */
public class SylinUserBindDeviceModel {
    public String deviceMac;
    public String deviceIp;
    public boolean isSelcet;
}
