package com.android.baselibrary.util;

import com.android.baselibrary.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel;
import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinUserBindDeviceModel;
import voicecontrol.jalvolor.com.sylinhiray.SylinUserBindDeviceManger;

/**
 * The user's projectors on this phone and the selected one, kept in SylinUserBindDeviceManger
 * (MAC and IP per device, the selected MAC) and here with their LAN connection state. The
 * selected device's IP and MAC are BaseApplication.ip and BaseApplication.mac.
 */
public class UserDeviceSingleListManger {

    private static UserDeviceSingleListManger instance;

    private final ArrayList<UserDeviceModel> userDeviceModelList = new ArrayList<>();
    private UserDeviceModel selectUserDeviceModle = new UserDeviceModel();

    public static UserDeviceSingleListManger singleShared() {
        if (instance == null) {
            synchronized (UserDeviceSingleListManger.class) {
                if (instance == null) {
                    instance = new UserDeviceSingleListManger();
                }
            }
        }
        return instance;
    }

    /** Loads the stored devices and the selected one; none is connected until the LAN finds it. */
    public void init() {
        userDeviceModelList.clear();
        String selectMac = SylinUserBindDeviceManger.singleShared().getUserSelectMacStr();
        UserDeviceModel select = new UserDeviceModel();
        select.deviceMac = selectMac;
        for (SylinUserBindDeviceModel bind : SylinUserBindDeviceManger.singleShared().getUserBindDeviceModel()) {
            UserDeviceModel model = new UserDeviceModel();
            model.deviceMac = bind.deviceMac;
            model.deviceIp = bind.deviceIp;
            userDeviceModelList.add(model);
        }
        changeSelectUsermodel(select);
    }

    public List<UserDeviceModel> getUserDeviceModelList() {
        return userDeviceModelList;
    }

    /** The selected device of the list, or null. */
    public UserDeviceModel getSelectedDevice() {
        for (UserDeviceModel model : userDeviceModelList) {
            if (model.isSelectFlg) {
                return model;
            }
        }
        return null;
    }

    public boolean hasSelectedDevice() {
        return getSelectedDevice() != null;
    }

    /** The model last selected (never null; an empty MAC means none). */
    public UserDeviceModel getSelectUserDeviceModle() {
        return selectUserDeviceModle;
    }

    /** Selects the list's device with this model's MAC; an empty MAC selects none. */
    public void changeSelectUsermodel(UserDeviceModel userDeviceModel) {
        UserDeviceModel select = userDeviceModel;
        for (UserDeviceModel model : userDeviceModelList) {
            model.isSelectFlg = model.deviceMac != null && model.deviceMac.equals(userDeviceModel.deviceMac);
            if (model.isSelectFlg) {
                select = model;
            }
        }
        selectUserDeviceModle = select;
        SylinUserBindDeviceManger.singleShared().changeSelectMac(select.deviceMac == null ? "" : select.deviceMac);
        BaseApplication.mac = select.deviceMac;
        BaseApplication.ip = select.deviceIp;
    }

    /** Adds a device found on the LAN; null when it is in the list already. */
    public UserDeviceModel addNewDeviceFromUserList(SylinDeviceInfoModel sylinDeviceInfoModel) {
        if (!SylinUserBindDeviceManger.singleShared().addLoaclBindDeviceModel(sylinDeviceInfoModel)) {
            return null;
        }
        UserDeviceModel model = new UserDeviceModel();
        model.deviceMac = sylinDeviceInfoModel.deviceMac;
        model.deviceIp = sylinDeviceInfoModel.deviceIp;
        model.isConnectFlg_loacl = true;
        model.sylinDeviceInfoModel = sylinDeviceInfoModel;
        userDeviceModelList.add(model);
        return model;
    }

    /** Adds a device bound on the server; connected when it is among the devices found on the LAN. */
    public void addNewDeviceFromNetWork(String mac, ArrayList<SylinDeviceInfoModel> sylinDeviceInfoModels) {
        SylinDeviceInfoModel found = null;
        for (SylinDeviceInfoModel model : sylinDeviceInfoModels) {
            if (mac.equals(model.deviceMac)) {
                found = model;
            }
        }
        SylinDeviceInfoModel bind = found;
        if (bind == null) {
            bind = new SylinDeviceInfoModel();
            bind.deviceMac = mac;
        }
        if (!SylinUserBindDeviceManger.singleShared().addLoaclBindDeviceModel(bind)) {
            return;
        }
        UserDeviceModel model = new UserDeviceModel();
        model.deviceMac = mac;
        model.deviceIp = bind.deviceIp;
        model.isConnectFlg_loacl = found != null;
        model.sylinDeviceInfoModel = found;
        userDeviceModelList.add(model);
    }

    public boolean isMyDevice(SylinDeviceInfoModel sylinDeviceInfoModel) {
        return find(sylinDeviceInfoModel.deviceMac) != null;
    }

    /**
     * Follows a device that connected (open push socket) or went away on the LAN: its IP and
     * connect flag. Null when it is not in the list.
     */
    public UserDeviceModel changMyDeviceState(SylinDeviceInfoModel sylinDeviceInfoModel) {
        UserDeviceModel model = find(sylinDeviceInfoModel.deviceMac);
        if (model == null) {
            return null;
        }
        model.deviceIp = sylinDeviceInfoModel.deviceIp;
        model.isConnectFlg_loacl = sylinDeviceInfoModel.socketModel != null && sylinDeviceInfoModel.socketModel.socket != null
                && !sylinDeviceInfoModel.socketModel.socket.isClosed();
        model.sylinDeviceInfoModel = sylinDeviceInfoModel;
        SylinUserBindDeviceManger.singleShared().changeLoaclBindDevice(sylinDeviceInfoModel);
        return model;
    }

    public void removeUserDeviceModel(UserDeviceModel userDeviceModel) {
        UserDeviceModel model = find(userDeviceModel.deviceMac);
        if (model != null) {
            userDeviceModelList.remove(model);
        }
        SylinUserBindDeviceManger.singleShared().isRemoveBindDevice(userDeviceModel.sylinDeviceInfoModel);
    }

    public void removeAllUserDeviceModel() {
        userDeviceModelList.clear();
        SylinUserBindDeviceManger.singleShared().reRemoveAllBindDevice();
        changeSelectUsermodel(new UserDeviceModel());
    }

    private UserDeviceModel find(String mac) {
        for (UserDeviceModel model : userDeviceModelList) {
            if (model.deviceMac != null && model.deviceMac.equals(mac)) {
                return model;
            }
        }
        return null;
    }

    /** One of the user's devices. */
    public static class UserDeviceModel {
        public String deviceMac;
        public String deviceIp;
        public String nickName;
        public boolean isSelectFlg;
        public boolean isConnectFlg_loacl;
        public SylinDeviceInfoModel sylinDeviceInfoModel;
    }
}
