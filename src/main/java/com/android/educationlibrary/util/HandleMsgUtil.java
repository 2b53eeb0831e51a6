/*
 * Dispatches incoming messages by an integer type code and applies each one to the drawing board,
 * the PDF image view and the scroll view, or passes it on as an EventBus InnerMsgEvent. Most
 * payloads begin with a 2-byte header that is stripped before the rest is parsed as JSON, drawn as
 * a stroke, decoded as a picture or written to disk. View work is posted to the UI thread through
 * the Activity that the context must be, while PDF chunks are appended to a file on the calling
 * thread. Strokes and pictures are recorded in the static contentList so that undo can clear the
 * board and replay the rest, and updateByStatusSize rescales that record. All state is static and
 * shared by every caller, including the flags that tell a PDF's first chunk from its later ones.
 */
package com.android.educationlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.educationlibrary.Content;
import com.android.educationlibrary.EducationActivity;
import com.android.educationlibrary.Status;
import com.android.educationlibrary.WindowSize;
import com.android.educationlibrary.eventbus.InnerMsgEvent;
import com.android.educationlibrary.view.PaintScrollView;
import com.android.educationlibrary.view.PaintView1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作收到的message及对应处理
 **/
public class HandleMsgUtil {
    private static final String TAG = "HandleMsgUtil";

    /**
     * History of what the board shows, in arrival order. Type 1 entries hold stroke JSON and type
     * 2 entries hold picture bytes, both without the 2-byte header. cancelLastContent drops the
     * last entry and replays the rest, and the clear and new-PDF paths in analysisType empty it.
     */
    public static ArrayList<Content> contentList = new ArrayList<>();
    /**
     * Set to 1 when a message clears both the board and the PDF image.
     */
    private static int page;
    /**
     * Vertical scroll offset in pixels. An orientation message zeroes it, and drawSlidePath
     * recomputes it from scratch on each call.
     */
    private static int totalOffsetY;

    /**
     * False until savePDF first runs. While it is false, savePDF recreates pdfFile empty before
     * writing.
     */
    private static boolean splicing = false;
    /**
     * True means the next writePDF1 or appendPDF1 wipes and recreates the PDF folder first.
     * appendPDF1 clears it so later chunks of the same file land in the same folder, and writePDF1
     * sets it again so the next file starts fresh.
     */
    private static boolean createFolder=true;
    /**
     * Filled from the FileName field by analysisBigList.
     */
    private static String fileName; ///---全量文件名称
    /**
     * The part before the last dot names the folder and the PDF file inside it, so the name must
     * contain a dot; with none, lastIndexOf returns -1 and substring throws. The name temp.pdf
     * also selects the plain folder delete over deleteAndPdf.
     */
    public static String pdfName = "temp.pdf";
    /**
     * Buffer grown by appendPDF; each call puts the new payload ahead of the bytes already held.
     */
    static byte[] pdfByte = new byte[0];
    /**
     * True when the next non-final PDF chunk is the first of a file and so still starts with the
     * 2-byte header. The final chunk sets it back to true.
     */
    public static boolean pdfDeclearNRflag = true;
    private static File pdfFile = new File("temp.pdf");  ///----路径+名称

    /**
     * Entry point for one received message. type picks the handler, data is the raw payload, and
     * isNewFile matters only for type 3, where it marks the file's last piece. context must be an
     * Activity because several cases cast it to post work to the UI thread. Types that need a
     * payload are skipped unless it holds at least the 2-byte header, and unknown types are
     * ignored.
     */
    public static void analysisType(final Context context, int type, byte[] data, boolean isNewFile, final PaintView1 mPaintView, final ImageView pdfView, final PaintScrollView paintScrollView) {
        Log.i(TAG, "analysisType: " + new String(data));
        switch (type) {
            case 1:
                // A payload of exactly 2 bytes passes this check but leaves an empty string, which
                // JSONObject rejects; the catch below then restores the pen.
                if (!hasPayload(data)) {
                    break;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] array = new byte[data.length - 2];
                            System.arraycopy(data, 2, array, 0, data.length - 2);
                            // The stroke is drawn before it is recorded, so a stroke that fails to
                            // parse or draw never enters contentList and is not replayed on undo.
                            drawPath(context, mPaintView, new String(array));
                            contentList.add(new Content(1, array));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // drawPath may have set the sender's colour and width before failing.
                            Constant.setPenBaseSetting(context, mPaintView);
                        }
                    }
                });
                break;
            case 2:
                if (!hasPayload(data)) {
                    break;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] array = new byte[data.length - 2];
                        System.arraycopy(data, 2, array, 0, data.length - 2);
                        // The bytes are recorded even when showImage returned early on data that
                        // does not decode, so a later replay tries them again.
                        showImage(mPaintView, array);
                        contentList.add(new Content(2, array));
                    }
                });
                break;
            case 3:
                ///---广播
                if (isNewFile) {
                    Log.i(TAG, "run:接收到PDF " + data.length);
                    // For example, pdfName "lesson.pdf" gives the name "lesson" and a folder path
                    // of Status.pdf_path followed by "lesson" and a separator, which is the path
                    // sent in the event below.
                    String name = pdfName.substring(0,pdfName.lastIndexOf("."));
                    //文件夹路径
                    String path = Status.pdf_path+name + File.separator;
                    if (data.length > 0) {
                        // The caller passes the file's last piece here (its isLastOne). It is
                        // written whole, however short, unlike the stripped continuation chunk.
                        writePDF1(data);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the UI thread after the write has finished on the
                                // calling thread, so the board and its history are emptied
                                // whenever a new PDF completes.
                                mPaintView.clearAll();
                                HandleMsgUtil.contentList.clear();
                            }
                        });

                        // Tells listeners, as type 3 with name and path in JSON, that the file is
                        // complete.
                        InnerMsgEvent msgEvent = new InnerMsgEvent();
                        msgEvent.setType(3);
                        HashMap hashMap=new HashMap();
                        hashMap.put("name",name);
                        hashMap.put("path",path);
                        msgEvent.setJson(JSON.toJSONString(hashMap));
                        EventBus.getDefault().post(msgEvent);
                    }
                    // The flag is reset even when the last piece is empty. In that case nothing is
                    // written, no event is posted, and createFolder keeps whatever value the
                    // earlier appends left.
                    pdfDeclearNRflag = true;
                } else {
                    byte[] array = data;
                    // Only the first continuation chunk after a reset carries the header. Math.min
                    // keeps a chunk shorter than 2 bytes from throwing; such a chunk becomes empty
                    // instead.
                    if (pdfDeclearNRflag) {
                        array = Arrays.copyOfRange(data, Math.min(2, data.length), data.length);
                    }
                    pdfDeclearNRflag = false;
                    // Continuation chunks are appended on the calling thread, with no UI work and
                    // no event.
                    appendPDF1(array);

                }
                break;
            case 15:
                if (!hasPayload(data)) {
                    break;
                }
                //清空后会变成空白,默认显示空白
                //be cleared will abled blank,default show blank
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(new String(data, 2, data.length - 2));

                            // A clearKey of 0 clears only the drawing. Any other value also
                            // removes the PDF image, resets page to 1 and marks no PDF as showing.
                            // The history is emptied in both cases.
                            int clearKey= jsonObject.getInt("clearKey");
                            contentList.clear();
                            if (clearKey == 0) {
                                mPaintView.clearAll();
                            } else {
                                mPaintView.clearAll();
                                pdfView.setImageBitmap(null);
                                page = 1;
                                Status.PDFShowing=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                break;
            case 12:
                if (!hasPayload(data)) {
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(new String(data, 2, data.length - 2));
                    // A missing or non-integer save field throws and nothing is posted; any
                    // non-zero value is sent as "true".
                    int save = jsonObject.getInt("save");
                    InnerMsgEvent msgEvent = new InnerMsgEvent();
                    msgEvent.setType(12);
                    HashMap hashMap=new HashMap();
                    hashMap.put("save", save != 0 ? "true" : "false");
                    msgEvent.setJson(JSON.toJSONString(hashMap));
                    EventBus.getDefault().post(msgEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                if (!hasPayload(data)) {
                    break;
                }
                // The text is forwarded unparsed as the event's JSON, so malformed text reaches
                // the listener as it is.
                String jsonStr =new String(data, 2, data.length - 2);

                InnerMsgEvent msgEvent2 = new InnerMsgEvent();
                msgEvent2.setType(13);
                msgEvent2.setJson(jsonStr);
                EventBus.getDefault().post(msgEvent2);

                break;
            case 14:
                if (!hasPayload(data)) {
                    break;
                }
                // This stays null when parsing fails, and the type 14 event below is still posted,
                // with null JSON.
                String page_json = null;
                try {

                    JSONObject jsonObject = new JSONObject(new String(data, 2, data.length - 2));
                    page_json = jsonObject.getString("page");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                InnerMsgEvent msgEvent1 = new InnerMsgEvent();
                msgEvent1.setType(14);
                msgEvent1.setJson(page_json);
                EventBus.getDefault().post(msgEvent1);
                break;


            // Undo uses no payload, so the payload is not checked here.
            case 6:
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLastContent(context, mPaintView);
                    }
                });
                break;

            case 9:
                if (!hasPayload(data)) {
                    break;
                }

                try {
                    JSONObject jsonObject = new JSONObject(new String(data, 2, data.length - 2));
                    // The value is kept in Status whatever it is. Only 2019 posts isEdit "true";
                    // every other value posts "false".
                    Status.SaveOrEditor = jsonObject.getInt("SaveOrEditor");
                    if (Status.SaveOrEditor == 2019) {

                        InnerMsgEvent msgEvent = new InnerMsgEvent();
                        msgEvent.setType(9);
                        HashMap hashMap=new HashMap();
                        hashMap.put("isEdit","true");
                        msgEvent.setJson(JSON.toJSONString(hashMap));
                        EventBus.getDefault().post(msgEvent);


                    } else {
                        InnerMsgEvent msgEvent = new InnerMsgEvent();
                        msgEvent.setType(9);
                        HashMap hashMap=new HashMap();
                        hashMap.put("isEdit","false");
                        msgEvent.setJson(JSON.toJSONString(hashMap));
                        EventBus.getDefault().post(msgEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 7:
                if (!hasPayload(data)) {
                    break;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both views scroll back to the top and totalOffsetY is zeroed before
                            // the JSON is read, so this happens even if parsing then fails.
                            mPaintView.scrollTo(0, 0);
                            pdfView.scrollTo(0, 0);
                            totalOffsetY = 0;
                            JSONObject jsonObject = new JSONObject(new String(data, 2, data.length - 2));
                            // An Orientation of 0 means horizontal and any other value means
                            // vertical. The "4" event and the WindowSize update happen only when
                            // the orientation actually changes.
                            if (jsonObject.getInt("Orientation") == 0) {
                                if (EducationActivity.isVertical) {
                                    EducationActivity.isVertical = false;
                                    EventBus.getDefault().post("4");
                                    WindowSize.setVertical(false);
                                }
                            } else {
                                if (!EducationActivity.isVertical) {
                                    EducationActivity.isVertical = true;
                                    EventBus.getDefault().post("4");
                                    WindowSize.setVertical(true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 11:
                if (!hasPayload(data)) {
                    break;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The full payload goes in, and drawSlidePath strips the header
                            // itself.
                            drawSlidePath(data, pdfView, mPaintView, paintScrollView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 1300:
                if (!hasPayload(data)) {
                    break;
                }
                // The header is stripped here, and analysisBigList then runs on the calling
                // thread.
                analysisBigList(context, Arrays.copyOfRange(data, 2, data.length));

                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the history from the given list and then replaces the static contentList with the
     * result. For a stroke, both x and y of every point are multiplied by width/height; for
     * example, width 1080 and height 1920 turn x 960 into 540 and y 1600 into 900. Fields other
     * than path stay as they were.
     */
    public static void updateByStatusSize(ArrayList<Content> contentList, int width, int height) {
        ArrayList<Content> newContentList = new ArrayList<>();
        for (Content content : contentList) {
            int type = content.getType();
            byte[] data = content.getData();
            Log.i(TAG, "analysisType: " + new String(data));


            switch (type) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(new String(data));
                        JSONArray jsonArray = jsonObject.getJSONArray("path");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Float x = Float.valueOf(jsonArray.getJSONObject(i).get("x").toString());
                            Float y = Float.valueOf(jsonArray.getJSONObject(i).get("y").toString());
                            jsonArray.getJSONObject(i).put("x", x * width / height);
                            jsonArray.getJSONObject(i).put("y", y * width / height);

                        }
                        jsonObject.put("path", jsonArray);
                        Content newContent = new Content(type, jsonObject.toString().getBytes());
                        newContentList.add(newContent);
                    } catch (Exception e) {
                        // A stroke that fails to parse is logged and left out of the new list.
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // Pictures are kept as they are (the list holds them without a header).
                    newContentList.add(content);

                    break;
            }
        }
        // Type 1 entries that parse and the pictures are carried over. Other types are dropped
        // when the list is replaced.
        HandleMsgUtil.contentList = newContentList;
    }

    /**
     * ---画线回显
     *
     * @param context
     * @param mPaintView
     * @param json
     * @throws JSONException
     */
    private static void drawPath(Context context, PaintView1 mPaintView, String json) throws JSONException {
        // Replays one stroke JSON onto the board's canvas. Points are scaled from the sender's
        // screenW by screenH to this paint view's size, so a sender width of 1000 and a view width
        // of 500 map x 200 to 100. The sender's colour key and width apply to this stroke only,
        // and the local pen settings are put back afterwards, so a failure between the two leaves
        // the sender's pen set.
        Float x1;
        Float x2;
        Float y1;
        Float y2;
        int selfViewW;
        int selfViewH;


        // 当前屏幕的实际横向和纵向像素点
        if (!WindowSize.isVertical()) {
            // Both branches read the same sizes, so orientation does not change the target here.
            selfViewW = WindowSize.getPaintView_withPixels();
            selfViewH = WindowSize.getPaintView_heightPixels();
        } else {
            selfViewW = WindowSize.getPaintView_withPixels();
            selfViewH = WindowSize.getPaintView_heightPixels();
        }
        JSONObject jsonObject = new JSONObject(json);
        Log.e(TAG, "jsonObject: jsonObject ==== " + jsonObject);
        JSONArray jsonArray = jsonObject.getJSONArray("path");

        int screen_w = jsonObject.getInt("screenW");
        int screen_h = jsonObject.getInt("screenH");
        int pen_size = jsonObject.getInt("width");
        int pen_color = jsonObject.getInt("color");

        mPaintView.mPaint.setColor(Constant.getPen_colorByKey(pen_color));
        mPaintView.mPaint.setStrokeWidth(pen_size);
        mPaintView.postInvalidate();
        Path path = new Path();
        x1 = Float.valueOf(jsonArray.getJSONObject(0).get("x").toString());
        y1 = Float.valueOf(jsonArray.getJSONObject(0).get("y").toString());
        x1 = x1 * selfViewW / screen_w;
        y1 = y1 * selfViewH / screen_h;
        path.moveTo(x1, y1);
        int i = 1;
        // Smooths the points: each middle point is the control point of a curve ending halfway to
        // the next point, and the last point ends the path. With points A, B and C, the path is
        // moveTo A, quadTo(A, midpoint of AB), then quadTo(B, C). With two points the loop does
        // not run and one curve joins them; with one point, reading index 1 throws JSONException.
        for (i = 1; i < jsonArray.length() - 1; i++) {
            x2 = Float.valueOf(jsonArray.getJSONObject(i).get("x").toString());
            y2 = Float.valueOf(jsonArray.getJSONObject(i).get("y").toString());
            x2 = x2 * selfViewW / screen_w;
            y2 = y2 * selfViewH / screen_h;
            float endPointX = (x1 + x2) / 2;
            float endPointY = (y1 + y2) / 2;
            path.quadTo(x1, y1, endPointX, endPointY);
            x1 = x2;
            y1 = y2;
        }
        x2 = Float.valueOf(jsonArray.getJSONObject(i).get("x").toString());
        y2 = Float.valueOf(jsonArray.getJSONObject(i).get("y").toString());
        x2 = x2 * selfViewW / screen_w;
        y2 = y2 * selfViewH / screen_h;
        path.quadTo(x1, y1, x2, y2);
        mPaintView.mCanvas.drawPath(path, mPaintView.mPaint);
        // Restores the local pen so that later drawing by the user does not inherit the sender's
        // colour and width.
        mPaintView.mPaint.setColor(Constant.getPen_color(context));
        mPaintView.mPaint.setStrokeWidth(Constant.getPenRealSize(context));
        Log.e(TAG, "绘制了一条线");
    }

    /**
     * ---画线回显
     *
     * @param context
     * @param mPaintView
     * @param json
     * @throws JSONException
     */
    private static void drawPath1(Context context, PaintView1 mPaintView, String json) throws JSONException {
        // Performs the same stroke replay as drawPath and is used when reloadBitmapContent
        // rebuilds the board. The target size differs: it is the screen width by width/3*4,
        // computed in integer arithmetic, so a width of 1080 gives 1440 and a width of 1000 gives
        // 333*4 = 1332.
        Float x1;
        Float x2;
        Float y1;
        Float y2;
        int selfViewW;
        int selfViewH;

        // 按屏幕宽度和 3:4 比例计算画板尺寸
        if (!WindowSize.isVertical()) {
            selfViewW = WindowSize.getWidthPixels();
            selfViewH = WindowSize.getWidthPixels() / 3 * 4;
        } else {
            selfViewW = WindowSize.getWidthPixels();
            selfViewH = WindowSize.getWidthPixels()/3*4;
        }

        JSONObject jsonObject = new JSONObject(json);
        Log.e(TAG, "jsonObject: jsonObject ==== " + jsonObject);
        JSONArray jsonArray = jsonObject.getJSONArray("path");

        int screen_w = jsonObject.getInt("screenW");
        int screen_h = jsonObject.getInt("screenH");
        int pen_size = jsonObject.getInt("width");
        int pen_color = jsonObject.getInt("color");

        mPaintView.mPaint.setColor(Constant.getPen_colorByKey(pen_color));
        mPaintView.mPaint.setStrokeWidth(pen_size);
        mPaintView.postInvalidate();
        Path path = new Path();
        x1 = Float.valueOf(jsonArray.getJSONObject(0).get("x").toString());
        y1 = Float.valueOf(jsonArray.getJSONObject(0).get("y").toString());
        x1 = x1 * selfViewW / screen_w;
        y1 = y1 * selfViewH / screen_h;
        path.moveTo(x1, y1);
        int i = 1;
        for (i = 1; i < jsonArray.length() - 1; i++) {
            x2 = Float.valueOf(jsonArray.getJSONObject(i).get("x").toString());
            y2 = Float.valueOf(jsonArray.getJSONObject(i).get("y").toString());
            x2 = x2 * selfViewW / screen_w;
            y2 = y2 * selfViewH / screen_h;
            float endPointX = (x1 + x2) / 2;
            float endPointY = (y1 + y2) / 2;
            path.quadTo(x1, y1, endPointX, endPointY);
            x1 = x2;
            y1 = y2;
        }
        x2 = Float.valueOf(jsonArray.getJSONObject(i).get("x").toString());
        y2 = Float.valueOf(jsonArray.getJSONObject(i).get("y").toString());
        x2 = x2 * selfViewW / screen_w;
        y2 = y2 * selfViewH / screen_h;
        path.quadTo(x1, y1, x2, y2);
        mPaintView.mCanvas.drawPath(path, mPaintView.mPaint);
        mPaintView.mPaint.setColor(Constant.getPen_color(context));
        mPaintView.mPaint.setStrokeWidth(Constant.getPenRealSize(context));
    }

    /**
     * Scrolls the board to match a remote scroll position, taken from the y of the first point in
     * the payload after its 2-byte header. The progress times the scrollable range (full paint
     * view height minus displayed height) gives the offset, so with a range of 1000 a progress of
     * -0.25 scrolls to 250. A positive progress goes to the top, one below -1 goes to the bottom
     * at 1000, and a progress of 0 stays at the top.
     */
    private static void drawSlidePath(byte[] data, ImageView pdfView, PaintView1 mPaintView, PaintScrollView paintScrollView) throws JSONException {
        // Resetting totalOffsetY first means each message sets an absolute position instead of
        // adding to the last one.
        totalOffsetY = 0;
        int selfViewH;
        int selfViewW;
        if (!WindowSize.isVertical()) {
            selfViewW = WindowSize.getPaintView_withPixels();
            selfViewH = WindowSize.getPaintView_heightPixels();
        } else {
            selfViewW = WindowSize.getPaintView_withPixels();
            selfViewH = WindowSize.getPaintView_heightPixels();
        }
        Log.i(TAG, "drawPath:selfViewW " + selfViewW);
        Log.i(TAG, "drawPath:selfViewH " + selfViewH);
        String json = new String(data, 2, data.length - 2);
        JSONObject jsonObject = new JSONObject(json);
        Log.e(TAG, "jsonObject: jsonObject ==== " + jsonObject);
        JSONArray jsonArray = jsonObject.getJSONArray("path");
        JSONObject firstPoint = jsonArray.getJSONObject(0);
        Double lastScrollProgress = firstPoint.getDouble("y");

        int viewHeight = WindowSize.getPaintView_displayheightPixels();
        int maxYOffset = WindowSize.getPaintView_heightPixels() - viewHeight;
        // The compound assignment casts the double product back to int, truncating toward zero, so
        // 1000 * -0.2555 gives -255.
        totalOffsetY += maxYOffset * lastScrollProgress;
        // This is true only when the progress is positive.
        if (-totalOffsetY < 0) {
            paintScrollView.scrollTo(0, 0);
        } else {
            if (lastScrollProgress < -1) {
                Log.i(TAG, "drawSlidePath2: 到底了");

                paintScrollView.scrollTo(0, maxYOffset);
            } else {
                paintScrollView.scrollTo(0, -totalOffsetY);
            }
        }
        paintScrollView.postInvalidate();
    }

    /**
     * Decodes a picture and draws it stretched to the paint view's size. The payload is first read
     * for its bounds only, so bytes that are not an image return before a full decode. The decode
     * is subsampled by calculateInSampleSize, and zoomImg then scales the result exactly to the
     * view's width and height.
     */
    public static void showImage(PaintView1 mPaintView, byte[] buffer) {
        Log.e(TAG, "portrait_width: " + mPaintView.getWidth());
        Log.e(TAG, "portrait_height: " + mPaintView.getHeight());
        if (buffer == null || buffer.length == 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
        options.inJustDecodeBounds = false;
        SoftReference<Bitmap> reference = new SoftReference<>(BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options));
        if (reference.get() == null) {
            return;
        }
        SoftReference<Bitmap> scaled_reference = new SoftReference<>(zoomImg(reference.get(), WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels()));
        if (scaled_reference.get() == null) {
            return;
        }
        // The scaled copy is recycled right after drawImage returns, so drawImage must be finished
        // with it by then.
        mPaintView.drawImage(scaled_reference.get(), WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
        if (!scaled_reference.get().isRecycled()) {
            scaled_reference.get().recycle();
        }
        System.gc();
    }

    /**
     * ---显示转低清后的图片
     *
     * @param mPaintView
     * @param buffer
     * @param orientation
     */
    public static void showImage(PaintView1 mPaintView, byte[] buffer, int orientation) {
        // Builds an ARGB_4444 bitmap at the stored portrait size when orientation is 1 and at the
        // landscape size otherwise, fills it with raw pixels, and draws it stretched to the paint
        // view.
        Log.e(TAG, "portrait_width: " + mPaintView.getWidth());
        Log.e(TAG, "portrait_height: " + mPaintView.getHeight());
        Bitmap bitmap;

        if (orientation == 1) {  // 竖屏
            bitmap = Bitmap.createBitmap(Status.portrait_width, Status.portrait_height, Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(Status.landspace_width, Status.landspace_height, Bitmap.Config.ARGB_4444);
        }
        //将buffer中的数据拷贝到Bitmap对象的像素数据中

        try {
            // This config takes 2 bytes per pixel, so a 100 by 200 bitmap needs 40000 bytes. A
            // shorter buffer throws, the exception is logged, and the bitmap is drawn without the
            // copied pixels.
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
        } catch (Exception e) {
            e.printStackTrace();
        }


        final Bitmap scaled_bitmap = zoomImg(bitmap, WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
        mPaintView.drawImage(scaled_bitmap, WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());

        if (null != scaled_bitmap && !scaled_bitmap.isRecycled()) {
            scaled_bitmap.recycle();
        }
        System.gc();
    }

    /**
     * ---根据 当前设备的宽度和高度 按比例放大缩小到指定宽度和高度
     *
     * @param bm
     * @param targetWidth
     * @param targetHeigth
     * @return
     */
    public static Bitmap zoomImg(Bitmap bm, int targetWidth, int targetHeigth) {
        // Scales width and height by separate factors, so the result is exactly the target size
        // and the aspect ratio is not kept. For example, a 500 by 1000 bitmap aimed at 1000 by
        // 1000 is doubled across and left as it is down. Filtering is on.
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        float scaleWidth = ((float) targetWidth / bmWidth);
        float scaleHeight = ((float) targetHeigth / bmHeight);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
    }

    /**
     * Writes the last piece of a PDF. The folder is wiped and recreated first only if no
     * appendPDF1 ran for this file, and createFolder is set back to true so the next file starts
     * in a clean folder.
     */
    private static void writePDF1(byte[] pdfByte) {

        String name = pdfName.substring(0,pdfName.lastIndexOf(".") );
        //文件夹路径
        String path = Status.pdf_path+name ;
        try {
            File file = new File(path);
            //如果存在才删除，否者不删除
            if(createFolder){
                // temp.pdf gets a plain directory delete; other names go through deleteAndPdf with
                // the current paintViewFlag.
                if(FileUtils.isFileExist(path)){
                    if(pdfName.equals("temp.pdf")){
                        FileUtils.deleteDirection(file);
                    }else {
                        FileUtils.deleteAndPdf(file, EducationActivity.paintViewFlag);
                    }
                }
                FileUtils.createFolder(file.getPath());
            }
            createFolder=true;
            // An old subfolder is made on every write, whether or not the folder was just wiped.
            FileUtils.createFolder(file.getPath()+File.separator+"old");
            //生成pdf路径
            String pdf = file.getPath() + File.separator+ file.getPath().substring(file.getPath().lastIndexOf("/")+1)+".pdf";
            //保存源文件
            FileOutputStream oldos = new FileOutputStream(pdf,true);
            // The file is opened for appending, so this piece follows the chunks that appendPDF1
            // wrote. The PDF sits inside the folder and is named after the folder's last path
            // segment, so a folder ending in lesson holds lesson.pdf.
            oldos.write(pdfByte);
            oldos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends a non-final PDF chunk. The first chunk of a file, while createFolder is still true,
     * wipes and recreates the folder. Setting createFolder to false keeps later chunks and the
     * final writePDF1 from wiping it again.
     */
    private static void appendPDF1(byte[] pdfByte) {
        String name = pdfName.substring(0,pdfName.lastIndexOf(".") );
        //文件夹路径
        String path = Status.pdf_path+name ;
        try {
            File file = new File(path);
            //如果存在才删除，否者不删除
            if(createFolder){
                if(FileUtils.isFileExist(path)){
                    if(pdfName.equals("temp.pdf")){
                        FileUtils.deleteDirection(file);
                    }else {
                        FileUtils.deleteAndPdf(file, EducationActivity.paintViewFlag);
                    }
                }
                FileUtils.createFolder(file.getPath());
            }
            createFolder=false;
            FileUtils.createFolder(file.getPath()+File.separator+"old");
            //生成pdf路径
            String pdf = file.getPath() + File.separator + file.getPath().substring(file.getPath().lastIndexOf("/")+1)+".pdf";
            //保存文件
            FileOutputStream oldos = new FileOutputStream(pdf,true);
            oldos.write(pdfByte);
            oldos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes data to pdfFile. The first call deletes any existing file and creates an empty one;
     * once splicing is true, each call appends to what is already there.
     */
    private static void savePDF(byte[] data) {
        try {
            if (!splicing) {
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
                pdfFile.createNewFile();
            }

            splicing = true;
            FileOutputStream fileOutputStream = new FileOutputStream(pdfFile, true);
            fileOutputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the 2-byte header and puts the payload ahead of the bytes already in pdfByte, so with
     * pdfByte holding A, a message carrying B leaves B then A. Data shorter than 2 bytes gives a
     * negative array size, which is caught and leaves pdfByte unchanged.
     */
    private static void appendPDF(byte[] data) {
        try {
            byte[] payload = new byte[data.length - 2];
            System.arraycopy(data, 2, payload, 0, data.length - 2);
            int iBufLen = pdfByte.length + payload.length;
            byte sourceByte[];
            sourceByte = new byte[iBufLen];
            System.arraycopy(payload, 0, sourceByte, 0, payload.length);// 将payload中的内容复制到sourceByte
            // 将pdfByte中的内容复制到sourceByte中payload之后
            // 该方法的最后一个参数表示要copy的长度
            System.arraycopy(pdfByte, 0, sourceByte, payload.length, pdfByte.length);
            pdfByte = sourceByte;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ---撤销
     *
     * @param context
     * @param mPaintView
     */
    public static void cancelLastContent(Context context, PaintView1 mPaintView) {
        // Undo drops the last recorded stroke or picture. On an empty history the board is still
        // cleared and redrawn from nothing.
        int size = contentList.size();
        if (size > 0) {
            contentList.remove(size - 1);
        }
        mPaintView.clearAll();
        // Replaying the remaining entries redraws the board without the removed one.
        reloadBitmapContent(context, mPaintView);
        // This runs after the replay so the local pen is restored even if a stroke replay failed
        // after setting the sender's pen.
        Constant.setPenBaseSetting(context, mPaintView);
    }

    /**
     * Redraws every history entry in order: type 1 entries through drawPath1, and anything else as
     * a picture through showImage. An entry that fails to parse is logged and skipped, and the
     * rest still draw.
     */
    public static void reloadBitmapContent(Context context, PaintView1 mPaintView) {
        if (contentList.size() > 0) {
            for (Content content : contentList) {
                if (content.getType() == 1) {
                    try {
                        drawPath1(context, mPaintView, new String(content.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showImage(mPaintView, content.getData());
                }
            }
        }
    }

    /**
     * Replaces the locally stored pages with the contents of a history JSON object. FileName and
     * HistoricalRecord are read before anything is cleared, so a message missing either leaves the
     * stored pages alone. After clearAllPage, each record's content array is written under its
     * page number; a record that fails stops the loop and keeps the pages already written.
     */
    private static void analysisBigList(Context context, byte[] byte_big_data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(byte_big_data));
            fileName = jsonObject.getString("FileName");
            JSONArray jsonArray = jsonObject.getJSONArray("HistoricalRecord");
            Log.i(TAG, "analysisBigList: " + jsonArray);
            LocalFileUtil.clearAllPage(context);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                LocalFileUtil.write(context, jsonObject.getInt("page"), jsonObject.getJSONArray("content").toString().getBytes());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload must hold at least the 2-byte header; exactly 2 bytes passes with an empty
     * payload.
     */
    private static boolean hasPayload(byte[] data) {
        return data != null && data.length >= 2;
    }

    /**
     * Returns the largest power of two by which both image sides can be divided and still be at
     * least the requested size. A 4320 by 7680 image for a 1080 by 1920 view gives 4, because
     * dividing by 8 would drop 4320 to 540. A 4000 by 3000 image gives 1 because 1500 is below
     * 1920. Non-positive requested sizes give 1.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while ((width / (inSampleSize * 2)) >= reqWidth && (height / (inSampleSize * 2)) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
