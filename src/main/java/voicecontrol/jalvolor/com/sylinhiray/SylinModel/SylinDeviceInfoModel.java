/*
 * Holds one discovered device: its MAC and IP, plus the push socket and multicast models tied to
 * it.
 */
package voicecontrol.jalvolor.com.sylinhiray.SylinModel;

import voicecontrol.jalvolor.com.sylinhiray.SylinMulticastSocketSingle_Tool;
import voicecontrol.jalvolor.com.sylinhiray.SylinPushSocketConnect_Tool;

/**
 * description:发现的设备-MAC-IP-Socket-MulticastSocket
 */
public class SylinDeviceInfoModel {
    public String deviceMac;
    public String deviceIp;
    public SylinPushSocketConnect_Tool.SocketModel socketModel;
    public SylinMulticastSocketSingle_Tool.MulticastModel multicastModel;
}
