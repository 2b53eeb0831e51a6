/*
 * Opens one TCP connection per discovered device and reads its messages. connectPushSocket
 * connects on a new thread to the device IP at port 60888, records the socket in a shared list,
 * reports addDeviceCallBack and starts a reader thread. A failed connect reports
 * disConnectDeviceCallBack with no socket. The reader takes fixed 40-byte JSON messages, echoes
 * type 0 back and forwards every parsed type. When reading fails, removeSocket closes the socket,
 * drops it from the list and reports the disconnect.
 */
package voicecontrol.jalvolor.com.sylinhiray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SylinPushSocketConnect_Tool {
    private static SylinPushSocketConnect_Tool instance;
    private ArrayList<SocketModel> arrayList = new ArrayList<>();
    private ReentrantLock reentrantLock_add = new ReentrantLock();
    private ReentrantLock reentrantLock = reentrantLock_add; // the same lock as the add: one lock over arrayList
    public static SylinPushSocketConnect_Tool singleShared(){
        if (instance == null) {
            synchronized (SylinPushSocketConnect_Tool.class) {
                if (instance == null) {
                    instance = new SylinPushSocketConnect_Tool();
                }
            }
        }
        return instance;
    }
    public class SocketModel{
        public Socket socket;
        public String ip;
        public String mac;
    }

    public interface OnconnectCallBackBlock{
        void addDeviceCallBack(SocketModel socketModel);
        void disConnectDeviceCallBack(SocketModel socketModel);
        void recveMessage(SocketModel socketModel,int type);
    }
    public void connectPushSocket(final SylinMulticastSocketSingle_Tool.MulticastModel multicastModel, final OnconnectCallBackBlock onconnectCallBackBlock){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket(multicastModel.deviceIp,60888);
                    // Reads block for at most 8000 ms, so a device silent for 8 seconds makes
                    // readFully throw and is treated as disconnected.
                    socket.setSoTimeout(8000);
                    if (socket.isConnected()) {
                        SocketModel socketModel = new SocketModel();
                        socketModel.socket = socket;
                        socketModel.ip = multicastModel.deviceIp;
                        socketModel.mac = multicastModel.deviceMac;
                        reentrantLock_add.lock();
                        arrayList.add(socketModel);
                        // The add callback runs while this lock is held and before the reader
                        // thread starts, so listeners learn of the device before any of its
                        // messages.
                        if (onconnectCallBackBlock != null){
                            onconnectCallBackBlock.addDeviceCallBack(socketModel);
                        }
                        reentrantLock_add.unlock();
                        receive(socketModel,onconnectCallBackBlock);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A model without a socket: the connection never entered the list, so only the
                    // callback is told.
                    SocketModel socketModel = new SocketModel();
                    socketModel.ip = multicastModel.deviceIp;
                    socketModel.mac = multicastModel.deviceMac;
                    if (onconnectCallBackBlock != null){
                        onconnectCallBackBlock.disConnectDeviceCallBack(socketModel);
                    }

                }
            }
        }).start();
    }

    private void receive(final SocketModel socketM, final OnconnectCallBackBlock onconnectCallBackBlock){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true){
                        DataInputStream inputStream = new DataInputStream(socketM.socket.getInputStream());
                        final byte buffer[] = new byte[40];
                        // readFully waits for exactly 40 bytes; end of stream or a timeout leaves
                        // the loop through the IOException handler below.
                        inputStream.readFully(buffer);
                        String data = new String(buffer);
                        try {
                            JSONObject js = new JSONObject(data);
                            int type = js.getInt("type");
                            // A type 0 message is written back byte for byte, and is still
                            // forwarded to the callback like any other type.
                            if (type == 0){
                                //回复心跳
                                DataOutputStream outputStream = new DataOutputStream(socketM.socket.getOutputStream());
                                outputStream.write(buffer);
                                outputStream.flush();
                            }
                            if (onconnectCallBackBlock != null){
                                onconnectCallBackBlock.recveMessage(socketM,type);
                            }
                        } catch (JSONException e) {
                            // A block that is not valid JSON or lacks an integer type is printed
                            // and skipped, and the connection stays open.
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    removeSocket(socketM,onconnectCallBackBlock);
                }

            }
        }).start();
    }

    private void removeSocket(SocketModel socketModel,OnconnectCallBackBlock onconnectCallBackBlock){
        if (socketModel == null){
            return;
        }
        reentrantLock.lock();
        // Close errors are printed inside disConnectServer and do not stop the removal and
        // callback below.
        disConnectServer(socketModel.socket);
        if (isHaveSocket(socketModel)){
            arrayList.remove(socketModel);
        }
        if (onconnectCallBackBlock != null){
            onconnectCallBackBlock.disConnectDeviceCallBack(socketModel);
        }
        reentrantLock.unlock();
    }

    private void disConnectServer(Socket socket){
        try {
            if (socket != null){
                socket.close();
                socket.shutdownInput();
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * SocketModel does not override equals, so this is an identity check, the same test
     * arrayList.remove uses.
     */
    private boolean isHaveSocket(SocketModel socketModel){
        for (SocketModel model:arrayList){
            if (socketModel.equals(model)){
                return true;
            }
        }
        return false;
    }
}
