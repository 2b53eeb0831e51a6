/*
 * Keeps the user's bound boxes in the SharedPreferences file bindDevice as a packed list: an int
 * size, plus mac_i and ip_i strings for each index from 0 to size-1, and addLoaclBindDeviceModel
 * keeps them unique by MAC. A second file, selectbindDevice, holds one selected MAC under
 * mac_select. init must be called with a Context before any other method, because each one opens
 * the files through it. Every write is committed synchronously before the method returns.
 */
package voicecontrol.jalvolor.com.sylinhiray;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel;
import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinUserBindDeviceModel;

public class SylinUserBindDeviceManger {


    private static SylinUserBindDeviceManger instance = null;
    public static SylinUserBindDeviceManger singleShared(){

        if (instance == null) {
            synchronized (SylinUserBindDeviceManger.class) {
                if (instance == null) {
                    instance = new SylinUserBindDeviceManger();
                }
            }
        }
        return  instance;
    }

    /**
     * Set only by init; it is null until then, and every storage method would throw.
     */
    private Context context;
    public void init(Context context) {

        this.context = context;
    }

    /**
     添加绑定设备,如果之前有设备就不进行操作
     */
    public Boolean addLoaclBindDeviceModel(SylinDeviceInfoModel sylinDeviceInfoModel) {

        SharedPreferences guanjiaSharedPreferences = context.getSharedPreferences("bindDevice", Context.MODE_PRIVATE);
        int size = guanjiaSharedPreferences.getInt("size", 0);

        for (int i = 0; i < size ; i++) {

            String macLoacl = guanjiaSharedPreferences.getString("mac_" + i, "");
            String ipLoacl = guanjiaSharedPreferences.getString("ip_" + i, "");
            if(macLoacl.equals(sylinDeviceInfoModel.deviceMac)){
                return false;
            }
        }
        SharedPreferences.Editor edit = guanjiaSharedPreferences.edit();
        edit.putString("mac_" + size, sylinDeviceInfoModel.deviceMac);
        edit.putString("ip_" + size, sylinDeviceInfoModel.deviceIp);

        edit.putInt("size", size + 1);

        edit.commit();
        return true;
    }

    /**
     * Rebuilds the list in index order, one model per slot, and a slot with missing keys comes
     * back with empty strings. With nothing stored, size defaults to 0 and the list is empty.
     */
    public ArrayList<SylinUserBindDeviceModel> getUserBindDeviceModel() {


        ArrayList<SylinUserBindDeviceModel> deviceArraylist = new ArrayList<>();


        SharedPreferences guanjiaSharedPreferences = context.getSharedPreferences("bindDevice", Context.MODE_PRIVATE);
        int size = guanjiaSharedPreferences.getInt("size", 0);

        for (int i = 0; i < size; i++) {
            SylinUserBindDeviceModel temp = new SylinUserBindDeviceModel();
            String macLoacl = guanjiaSharedPreferences.getString("mac_" + i, "");
            String ipLoacl = guanjiaSharedPreferences.getString("ip_" + i, "");
            temp.deviceMac = macLoacl;
            temp.deviceIp = ipLoacl;
            deviceArraylist.add(temp);
        }

        return deviceArraylist;
    }
    /**
    改變設備IP
     */
    public boolean changeLoaclBindDevice(SylinDeviceInfoModel sylinDeviceInfoModel) {

        SharedPreferences guanjiaSharedPreferences = context.getSharedPreferences("bindDevice", Context.MODE_PRIVATE);
        int size = guanjiaSharedPreferences.getInt("size", 0);

        for (int i = 0; i < size; i++) {

            String macLoacl = guanjiaSharedPreferences.getString("mac_" + i, "");
            String ipLoacl = guanjiaSharedPreferences.getString("ip_" + i, "");
            if(macLoacl.equals(sylinDeviceInfoModel.deviceMac)){
                SharedPreferences.Editor edit = guanjiaSharedPreferences.edit();
                edit.putString("mac_" + i, sylinDeviceInfoModel.deviceMac);
                edit.putString("ip_" + i, sylinDeviceInfoModel.deviceIp);
                edit.commit();

                return true;
            }
        }
        return false;
    }

    /**
     * Removes by MAC without shifting: the last entry is copied into the matched slot, the last
     * slot's keys are removed and size drops by one, so order is not kept. With A, B, C stored,
     * removing A leaves C, B.
     */
    public boolean isRemoveBindDevice(SylinDeviceInfoModel sylinDeviceInfoModel) {

        SharedPreferences guanjiaSharedPreferences = context.getSharedPreferences("bindDevice", Context.MODE_PRIVATE);
        int size = guanjiaSharedPreferences.getInt("size", 0);

        String macAgo = "";
        String ipAgo = "";
        if (size > 0) {
            macAgo = guanjiaSharedPreferences.getString("mac_" + (size - 1), "");
            ipAgo = guanjiaSharedPreferences.getString("ip_" + (size - 1), "");
        }

        for (int i = 0; i < size; i++) {

            String macLoacl = guanjiaSharedPreferences.getString("mac_" + i, "");
            String ipLoacl = guanjiaSharedPreferences.getString("ip_" + i, "");

            if (macLoacl.equals(sylinDeviceInfoModel.deviceMac)) {

                // 用最后一个设备覆盖被删除的位置，再删掉最后一项
                SharedPreferences.Editor edit = guanjiaSharedPreferences.edit();
                edit.putString("mac_" + i, macAgo);
                edit.putString("ip_" + i, ipAgo);
                edit.putInt("size", size - 1);
                // When the match is itself the last slot, Android applies an editor's removals
                // before its puts, so that key keeps its value. It lies past the new size, is not
                // read, and the next add overwrites it.
                edit.remove("mac_" + (size - 1));
                edit.remove("ip_" + (size - 1));

                edit.commit();

                return true;

            }
        }
        return false;
    }

    /**
     * Removes every slot, then size, then the selected MAC in the second file, leaving both files
     * as if nothing had been bound.
     */
    public void reRemoveAllBindDevice() {

        SharedPreferences guanjiaSharedPreferences = context.getSharedPreferences("bindDevice", Context.MODE_PRIVATE);
        int size = guanjiaSharedPreferences.getInt("size", 0);

        for (int i = 0; i < size; i++) {
            SharedPreferences.Editor edit = guanjiaSharedPreferences.edit();
            edit.remove("mac_" + i);
            edit.remove("ip_" + i);
            edit.commit();
        }

        guanjiaSharedPreferences.edit().remove("size").commit();


        SharedPreferences guanjiseleSharedPreferences = context.getSharedPreferences("selectbindDevice", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit2 = guanjiseleSharedPreferences.edit();
        edit2.remove("mac_select");
        edit2.commit();
    }

    /**
     * Returns an empty string when no MAC has been selected, or after reRemoveAllBindDevice.
     */
    public String getUserSelectMacStr() {
        SharedPreferences guanjiaselectSharedPreferences = context.getSharedPreferences("selectbindDevice", Context.MODE_PRIVATE);
        return guanjiaselectSharedPreferences.getString("mac_select", "");
    }

    /**
     * Stores the MAC as given, with no check that it matches a bound device.
     */
    public  void changeSelectMac(String mac) {

        SharedPreferences guanjiseleSharedPreferences = context.getSharedPreferences("selectbindDevice", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = guanjiseleSharedPreferences.edit();
        edit.putString("mac_select", mac);
        edit.commit();
    }
}
