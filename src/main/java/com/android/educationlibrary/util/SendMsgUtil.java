/*
 * Frames and sends messages to a TCPService SendMsgBinder. Most senders build a JSON body, prefix
 * it with the fixed-width JSON header from addheadData that carries a type code and the body's
 * byte count, join the two with "\r\n", and pass the result to sendMsg. sendPDF instead sends the
 * header alone and then streams the file in MAXLEN-sized chunks, each tagged with a rising index.
 * sendSlidePath, sendImage and sendOrientation forward caller-built bytes unchanged. Senders
 * differ in which sendMsg overload they use, and several trap a NullPointerException from a
 * missing binder by only logging it.
 */
package com.android.educationlibrary.util;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.educationlibrary.Content;
import com.android.educationlibrary.imp.SendMsgCallBack;
import com.android.educationlibrary.model.ContentLine;
import com.android.educationlibrary.model.PdfOptionModel;
import com.android.educationlibrary.model.PdfOptionModel.PdfOption;
import com.android.educationlibrary.service.TCPService;
import com.android.educationlibrary.service.TCPService.SendMsgBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgUtil {
    private static final String TAG = "SendMsgUtil";

    /**
     * Type "1": size is the byte length of the JSON text, not its character count, so non-ASCII
     * body content is counted correctly; a null binder raises a NullPointerException that is
     * caught and logged.
     */
    public static void sendDrawPath(SendMsgBinder sendMsgBinder, JSONObject jsonObject) {
        //回写消息
        String msg = addheadData("1", "" + jsonObject.toString().getBytes().length).toString() + "\r\n" + jsonObject.toString();
        try {
            sendMsgBinder.sendMsg(msg.getBytes());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }
    }
    public static void sendSlidePath(SendMsgBinder sendMsgBinder, byte[] bytes) {
        sendMsgBinder.sendMsg(bytes);
    }
    /**
     * Type "3": the header announces the file size and is sent with index 0, then the body follows
     * in chunks indexed from 1. For a file of 2.5 × MAXLEN, two full chunks go out with indexes 1
     * and 2, and a half-size tail with index 3.
     */
    public static void sendPDF(SendMsgBinder sendMsgBinder, String path, SendMsgCallBack sendMsgCallBack) {
        //创建一个文件输入流
        FileInputStream fis = null;
        try {
            File file = new File(path);
            int fileSize = (int) file.length();
            Log.i(TAG + "1", "size" + String.valueOf(fileSize));
            // 先去通知服务器发pdf
            String s = addheadData("3", "" + fileSize).toString();
            // Only the header and its "\r\n" are packed here; the file bytes go in the separate
            // chunk messages that follow.
            byte[] by = new byte[s.getBytes().length + "\r\n".getBytes().length];
            System.arraycopy(s.getBytes(), 0, by, 0, s.getBytes().length);
            System.arraycopy("\r\n".getBytes(), 0, by, s.getBytes().length, "\r\n".getBytes().length);
            sendMsgBinder.sendMsg(by, null, 0);


            //创建一个字节数组，其长度为 MAXLEN
            byte[] bytes = new byte[TCPService.MAXLEN];
            int index = 0;
            int len = 0;
            fis = new FileInputStream(path);
            // The loop stops early if read reports end of stream, which leaves fileSize as the
            // count still owed.
            while ((fileSize > TCPService.MAXLEN)) {
                if (fis.read(bytes) != -1) {
                    sendMsgBinder.sendMsg(bytes, null, index + 1);
                    fileSize = fileSize - TCPService.MAXLEN;
                    // Each chunk gets a fresh array so the one already passed to sendMsg is never
                    // overwritten by the next read.
                    bytes = new byte[TCPService.MAXLEN];
                    len++;
                    index++;
                } else {
                    break;
                }
            }
            // The tail array is sized to exactly the bytes left; an empty file or an exact
            // multiple of MAXLEN sends no tail.
            bytes = new byte[fileSize];
            if ((fileSize > 0) && fis.read(bytes) != -1) {
                sendMsgBinder.sendMsg(bytes, null, index + 1);
                Log.i(TAG + "1", "i" + String.valueOf(len));
                Log.i(TAG + "1", "leftSize" + String.valueOf(fileSize));
            }
            // Runs only after every chunk has been handed to the binder; an IOException skips it,
            // so the caller gets no completion.
            sendMsgCallBack.msgCallBack();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            //如果 fis 不等于 null，则将文件输入流关闭
            if (!(fis == null)) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    public static void sendImage(SendMsgBinder sendMsgBinder, byte[] bytes) {
        sendMsgBinder.sendMsg(bytes);
    }

    public static void sendOrientation(SendMsgBinder sendMsgBinder, byte[] bytes) {
        sendMsgBinder.sendMsg(bytes);
    }

    /**
     * Type "12" with body {"save": str}; a null binder makes this a no-op.
     */
    public static void sendSaveOrUnSave(SendMsgBinder sendMsgBinder, String str) {
        if (sendMsgBinder != null) {
            //回写消息
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("save", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = addheadData("12", "" + jsonObject.toString().getBytes().length).toString() + "\r\n" + jsonObject.toString();
            try {
                sendMsgBinder.sendMsg(msg.getBytes());
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Type "9" with key "SaveOrEditor", sent through the indexed overload with -1, as are
     * sendPdfHistoryOption and sendClean.
     */
    public static void sendToggleStatusBar(SendMsgBinder sendMsgBinder, String str) {
        if (sendMsgBinder != null) {
            //回写消息
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("SaveOrEditor", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = addheadData("9", "" + jsonObject.toString().getBytes().length).toString() + "\r\n" + jsonObject.toString();
            try {
                sendMsgBinder.sendMsg(msg.getBytes(), null, -1);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Type "13": each ".txt" file in localPdfDirectory becomes a record of its page and decoded
     * content, visited in reverse of listFiles order, and the wrapped "total" JSON is sent.
     */
    public static void sendPdfHistoryOption(SendMsgBinder sendMsgBinder, String fileName, String localPdfDirectory) {
        File targetFile = new File(localPdfDirectory);
        File[] files = targetFile.listFiles();
        PdfOptionModel pdfOptionModel = new PdfOptionModel();

        ArrayList<PdfOption> option = new ArrayList<>();
        JSONObject total = new JSONObject();
        JSONArray historicalRecord = new JSONArray();

        for (int i = files.length - 1; i >= 0; i--) {
            String name = files[i].getName();
            if (name.endsWith(".txt")) {
                JSONObject record = new JSONObject();

                PdfOption pdfoption = new PdfOption();
                // The page is the text between the last "_" and the last ".", so "lesson_12.txt"
                // gives "12".
                String page = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
                pdfoption.setPage(page);

                try {
                    record.put("page", page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayList<Content> contents = SerializableUtil.readSerialize(files[i].getPath());

                // 反序列化
                ArrayList<ContentLine> lines = new ArrayList<>();

                JSONArray content = new JSONArray();
                for (Content c : contents) {
                    try {
                        ContentLine line = new ContentLine();
                        line.setType(c.getType());
                        String data = null;
                        // Type 1 data is sent as text and type 2 as Base64; any other type leaves
                        // data null, and org.json's put with a null value drops the "data" key
                        // from that object.
                        if (c.getType() == 1) {
                            data = new String(c.getData());
                        } else if (c.getType() == 2) {
                            data = Base64.encodeToString(c.getData(), Base64.DEFAULT);
                        }

                        JSONObject object = new JSONObject();
                        object.put("type", c.getType());
                        object.put("data", data);
                        content.put(object);

                        line.setData(data);
                        lines.add(line);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    record.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pdfoption.setContent(lines);
                option.add(pdfoption);

                historicalRecord.put(record);
            }
        }

        pdfOptionModel.setFileName(fileName + ".pdf");
        pdfOptionModel.setHistoricalRecord(option);

        String json = JSON.toJSONString(pdfOptionModel);

        try {
            total.put("FileName", fileName + ".pdf");
            total.put("HistoricalRecord", historicalRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = total.toString();

        try {
            String tt = new String(jsonStr.getBytes());
            JSONObject object = new JSONObject(tt);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the string-concatenating senders, header, "\r\n" and body are copied into one
        // byte array with System.arraycopy at offsets 0, header length and header length + 2.
        if (sendMsgBinder != null) {

            byte[] jsonAll = jsonStr.getBytes();
            int jsonAllSize = jsonAll.length;
            String s = addheadData("13", "" + jsonAllSize).toString();
            byte[] by = new byte[s.getBytes().length + "\r\n".getBytes().length + jsonAllSize];

            System.arraycopy(s.getBytes(), 0, by, 0, s.getBytes().length);
            System.arraycopy("\r\n".getBytes(), 0, by, s.getBytes().length, "\r\n".getBytes().length);
            System.arraycopy(jsonAll, 0, by, s.getBytes().length + "\r\n".getBytes().length, jsonAllSize);

            //回写消息
            try {
                sendMsgBinder.sendMsg(by, null, -1);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
        }

    }

    /**
     * Type "6" with body {"type":6,"undo":1}; a null binder makes this a no-op.
     */
    public static void sendCancel(SendMsgBinder sendMsgBinder) {
        if (sendMsgBinder != null) {
            //回写消息
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 6);
                jsonObject.put("undo", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = addheadData("6", "" + jsonObject.toString().getBytes().length).toString() + "\r\n" + jsonObject.toString();
            try {
                sendMsgBinder.sendMsg(msg.getBytes());
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Type "14" carrying the page number under "page"; a null binder makes this a no-op.
     */
    public static void sendPdfPage(SendMsgBinder sendMsgBinder, int historyPage) {
        if (sendMsgBinder != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("page", historyPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = addheadData("14", "" + jsonObject.toString().getBytes().length).toString() + "\r\n" + jsonObject.toString();
            try {
                sendMsgBinder.sendMsg(msg.getBytes());
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
        }

    }

    /**
     * Type "15" with "clearKey"; unlike its neighbours it has no binder check, so a null binder
     * surfaces as the caught NullPointerException.
     */
    public static void sendClean(SendMsgBinder sendMsgBinder, int clearKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clearKey", clearKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = addheadData("15", "" + jsonObject.toString().getBytes().length).toString() + "\r\n" + jsonObject.toString();
        try {
            sendMsgBinder.sendMsg(msg.getBytes(), null, -1);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * 添加头部信息数据.
     *
     * @param type
     * @param size
     * @return 头部 JSONObject
     */
    private static JSONObject addheadData(String type, String size) {
        // Pads the header to 40 characters: after type and size are added, an empty-key entry of
        // zeros makes up the rest, and the 6 covers its own `,"":""` punctuation. Example:
        // {"type":"1","size":"123"} is 25 characters, so 40 - 25 - 6 = 9 zeros make it 40. The
        // width must stay positive, so type and size together must keep the first JSON under 34
        // characters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("size", size);
            //未满40字节数补零
            jsonObject.put("", String.format("%0" + (40 - jsonObject.toString().length() - 6) + "d", 0));

            Log.i(TAG, "addheadData: " + jsonObject.toString().length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
