/*
 * Turns discovered devices into connected ones and tracks them. Creating the singleton starts
 * multicast listening, and each newly seen IP is handed to SylinPushSocketConnect_Tool to open a
 * connection. A successful connect adds a SylinDeviceInfoModel to the list and reports
 * addNewDevice. A failed connect or a dropped link removes the device by MAC, forgets its
 * multicast entry so the next announcement retries, and reports removeDevice. Each message type
 * read from a device is forwarded to recvePushMessge.
 */
package voicecontrol.jalvolor.com.sylinhiray;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel;

public class SylinPushDeviceListManger {
    private ArrayList<SylinDeviceInfoModel> deviceArrayList = new ArrayList<>();
    private static SylinPushDeviceListManger instance;
    private ReentrantLock reentrantLock_add = new ReentrantLock();
    private ReentrantLock reentrantLock_remove = reentrantLock_add; // one lock over deviceArrayList
    /**
     * A separate lock from the add/remove one, so reading the list does not wait for writers.
     */
    private ReentrantLock reentrantLock_look = new ReentrantLock();
    private OnPushDeviceListCallBcakBlock onPushDeviceListCallBcakBlock;
    /**
     * Each call hands its listener on, so a service created again gets the events.
     */
    public static SylinPushDeviceListManger singleShared(OnPushDeviceListCallBcakBlock deviceListCallBcakBlock){
        if (instance == null) {
            synchronized (SylinPushDeviceListManger.class) {
                if (instance == null) {
                    instance = new SylinPushDeviceListManger();
                    // Runs after construction, so the field initializer for
                    // onMultiCastCallBackBlock has already set the callback it passes on.
                    instance.initManger();
                }
            }
        }
        // Devices that connect before this assignment are still added to the list; only their
        // notification is skipped while the listener is null.
        instance.onPushDeviceListCallBcakBlock = deviceListCallBcakBlock;
        return instance;
    }
    public ArrayList<SylinDeviceInfoModel> getDeviceInfoList(){
        reentrantLock_look.lock();
        // Hands back the live list, not a copy, so callers see later adds and removes.
        ArrayList<SylinDeviceInfoModel> arrayList = deviceArrayList;
        reentrantLock_look.unlock();
        return arrayList;
    }
    public interface OnPushDeviceListCallBcakBlock{
        void addNewDevice(SylinDeviceInfoModel model);
        void removeDevice(SylinDeviceInfoModel model);
        void recvePushMessge(SylinDeviceInfoModel model, int type);
    }

    private void initManger(){
        SylinMulticastSocketSingle_Tool.singleShared().initMultiCast(onMultiCastCallBackBlock);
    }
    private SylinMulticastSocketSingle_Tool.OnMultiCastCallBackBlock onMultiCastCallBackBlock = new SylinMulticastSocketSingle_Tool.OnMultiCastCallBackBlock() {
        @Override
        public void onAddNewDeviceBlock(SylinMulticastSocketSingle_Tool.MulticastModel multicastModel) {
            addNewDevice(multicastModel);
        }
    };
    private void addNewDevice(final SylinMulticastSocketSingle_Tool.MulticastModel multicastModel){
        // Each callback below runs on a connection thread and builds a fresh SylinDeviceInfoModel
        // from the socket data plus the multicast entry captured here.
        SylinPushSocketConnect_Tool.singleShared().connectPushSocket(multicastModel, new SylinPushSocketConnect_Tool.OnconnectCallBackBlock() {
            @Override
            public void addDeviceCallBack(SylinPushSocketConnect_Tool.SocketModel socketModel) {
                SylinDeviceInfoModel deviceInfoModel = new SylinDeviceInfoModel();
                deviceInfoModel.deviceIp = socketModel.ip;
                deviceInfoModel.deviceMac = socketModel.mac;
                deviceInfoModel.multicastModel = multicastModel;
                deviceInfoModel.socketModel = socketModel;

                addReviceModerFromArry(deviceInfoModel);
                if (onPushDeviceListCallBcakBlock != null){
                    onPushDeviceListCallBcakBlock.addNewDevice(deviceInfoModel);
                }
            }

            @Override
            public void disConnectDeviceCallBack(SylinPushSocketConnect_Tool.SocketModel socketModel) {
                SylinDeviceInfoModel deviceInfoModel = new SylinDeviceInfoModel();
                deviceInfoModel.deviceIp = socketModel.ip;
                deviceInfoModel.deviceMac = socketModel.mac;
                deviceInfoModel.multicastModel = multicastModel;
                deviceInfoModel.socketModel = socketModel;
                removerDeviceModelFromArry(deviceInfoModel);
                // Forgetting the multicast entry lets the same IP be reported again by its next
                // announcement, which starts a new connection attempt; this also runs when the
                // first connect failed.
                SylinMulticastSocketSingle_Tool.singleShared().removeMulticastModel(multicastModel);
                if (onPushDeviceListCallBcakBlock != null){
                    onPushDeviceListCallBcakBlock.removeDevice(deviceInfoModel);
                }
            }

            @Override
            public void recveMessage(SylinPushSocketConnect_Tool.SocketModel socketModel, int type) {
                SylinDeviceInfoModel deviceInfoModel = new SylinDeviceInfoModel();
                deviceInfoModel.deviceIp = socketModel.ip;
                deviceInfoModel.deviceMac = socketModel.mac;
                deviceInfoModel.multicastModel = multicastModel;
                deviceInfoModel.socketModel = socketModel;
                if (onPushDeviceListCallBcakBlock != null){
                    onPushDeviceListCallBcakBlock.recvePushMessge(deviceInfoModel,type);
                }
            }
        });
    }

    private void addReviceModerFromArry(SylinDeviceInfoModel model){
        reentrantLock_add.lock();
        // No duplicate check: the multicast tool already admits each IP only once until it is
        // removed.
        deviceArrayList.add(model);
        reentrantLock_add.unlock();
    }

    private void removerDeviceModelFromArry(SylinDeviceInfoModel model){
        reentrantLock_remove.lock();
        try {
            SylinDeviceInfoModel model1 = findSylinDeviceModel(model);
            if (model1 != null){
                // Exceptions, such as a null MAC in the lookup, are swallowed so the unlock below
                // is still reached.
                deviceArrayList.remove(model1);
            }
        }catch (Exception e){

        }
        reentrantLock_remove.unlock();
    }

    private SylinDeviceInfoModel findSylinDeviceModel(SylinDeviceInfoModel model){
        for (SylinDeviceInfoModel model1:deviceArrayList){
            // Matches on MAC only and returns the first hit, so when two entries share a MAC a
            // removal drops just the earlier one.
            if (model.deviceMac.equals(model1.deviceMac)){
                return model1;
            }
        }
        return null;
    }
}
