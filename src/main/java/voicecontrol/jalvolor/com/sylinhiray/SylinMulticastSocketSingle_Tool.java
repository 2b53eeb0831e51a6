/*
 * Listens for device announcements on a multicast group and keeps one entry per sender IP.
 * initMultiCast stores the callback, joins the group on port 8003 and starts a receiver thread.
 * Each datagram of the form ip###x###mac with a new IP is added to the list and passed to the
 * callback. removeMulticastModel drops an entry, so a later announcement from that IP counts as
 * new again.
 */
package voicecontrol.jalvolor.com.sylinhiray;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SylinMulticastSocketSingle_Tool {
    private MulticastSocket multicastSocket;
    private static SylinMulticastSocketSingle_Tool instance;
    String multicastHost = "224.0.0.1";
    InetAddress receiveAddress;
    private List<MulticastModel> deviceinfoList = new ArrayList<>();
    private boolean threadFlag = true;
    private ReentrantLock reentrantLock = new ReentrantLock();
    private ReentrantLock reentrantLock_remove = reentrantLock; // the same lock as checkRepete: one lock over deviceinfoList
    private OnMultiCastCallBackBlock onMultiCastCallBackBlock;
    public static SylinMulticastSocketSingle_Tool singleShared(){
        if (instance == null) {
            synchronized (SylinMulticastSocketSingle_Tool.class) {
                if (instance == null) {
                    instance = new SylinMulticastSocketSingle_Tool();
                }
            }
        }
        return instance;
    }

    public interface OnMultiCastCallBackBlock{
        void onAddNewDeviceBlock(MulticastModel model);
    }

    /**
     * The callback must be set before init starts the receiver, or the first devices found would
     * go unreported.
     */
    public void initMultiCast(OnMultiCastCallBackBlock callBackBlock){
        onMultiCastCallBackBlock = callBackBlock;
        init();
    }

    public void removeMulticastModel(MulticastModel multicastModel){
        reentrantLock_remove.lock();
        MulticastModel multicastModel_old = oldMultcastModel(multicastModel);
        if (multicastModel_old != null){
            // remove uses object identity, because MulticastModel does not override equals, so the
            // entry goes only if this very instance is in the list, as when it came from the
            // callback.
            deviceinfoList.remove(multicastModel);
        }
        reentrantLock_remove.unlock();
    }
    public class MulticastModel{
        public String deviceIp;
        public String deviceMac;
    }


    private void init(){
        try {
            //创建组播
            multicastSocket = new MulticastSocket(8003);
            receiveAddress = InetAddress.getByName(multicastHost);

            multicastSocket.joinGroup(receiveAddress);
            receiveData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void receiveData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                final DatagramPacket dp = new DatagramPacket(buf, buf.length);
                // One buffer and packet are reused for every datagram, the text is decoded with
                // the platform charset, and receive errors are printed while the loop keeps going.
                while (threadFlag){
                    try {
                        multicastSocket.receive(dp);
                        final String data = new String(buf, 0, dp.getLength());
                        checkRepete(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void checkRepete(String data){
        reentrantLock.lock();

        String dataarr[] = data.split("###");
        // split drops trailing empty strings, so 'a###b###c' gives IP a and MAC c, while
        // 'a###b###' yields two parts and is ignored; the middle part is not used.
        if (dataarr.length == 3){
            MulticastModel multicastModel = new MulticastModel();
            multicastModel.deviceMac = dataarr[2];
            multicastModel.deviceIp = dataarr[0];
            if (!isSame(multicastModel)){
                deviceinfoList.add(multicastModel);
                // The callback runs on the receiver thread while the list lock is held.
                if (onMultiCastCallBackBlock != null){
                    onMultiCastCallBackBlock.onAddNewDeviceBlock(multicastModel);
                }
            }
        }
        reentrantLock.unlock();
    }

    private boolean isSame(MulticastModel multicastModel){
        try {
            for (MulticastModel multicastModel1:deviceinfoList){
                if (multicastModel1.deviceIp.equals(multicastModel.deviceIp)){
                    return true;
                }
            }
        }catch (Exception e){
            // Any failure while scanning counts as a duplicate, so the message is dropped rather
            // than added.
            return true;
        }
        return false;
    }

    private MulticastModel oldMultcastModel(MulticastModel multicastModel){
        try {
            for (MulticastModel multicastModel1:deviceinfoList){
                if (multicastModel1.deviceIp.equals(multicastModel.deviceIp)){
                    return multicastModel1;
                }
            }
        }catch (Exception e){

        }
        return null;
    }
}
