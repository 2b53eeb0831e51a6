/*
 * Robolectric tests, with native graphics on a 360×640 dp xhdpi screen, of the whiteboard screen
 * opened by its route and mirrored to a teaching peer at 127.0.0.2. Before each test the peer
 * starts, BaseApplication.ip is set to its address, the route is opened, and the test waits until
 * the board connects. After each test the board finishes, host.run is given 200, and the peer
 * stops. The tests cover strokes sent and received, the cancel, clear and rotate frames, leaving
 * when the peer goes away, a gallery picture sent as a PNG, the green swatch, and HandleMsgUtil
 * rescaling stored strokes.
 */
package com.android.educationlibrary;

import static com.jalvolor.voicecontrol.TestApp.touch;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.BaseApplication;
import com.android.educationlibrary.util.HandleMsgUtil;
import com.android.educationlibrary.util.PicDialog;
import com.android.educationlibrary.view.PaintView1;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubs.StartApp;
import stubs.TeachingPeer;

/** The whiteboard opened by its route, mirrored to the teaching-app peer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EducationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StartApp host = new StartApp();
    private final TeachingPeer peer = new TeachingPeer("127.0.0.2");
    private Activity board;

    @Before
    public void openWhiteboard() throws Exception {
        BaseApplication.ip = peer.ip;
        peer.start();
        ARouter.getInstance().build("/education/education").navigation(app);
        // One client on the peer means the board has connected, so host.top() can be checked next.
        waitFor(host, () -> peer.clientCount() == 1);
        board = host.top();
        assertTrue(board instanceof EducationActivity);
    }

    @After
    public void leave() throws Exception {
        board.finish();
        host.run(app, 200);
        peer.stop();
    }

    @Test
    public void strokesGoToThePeerAndThePeersStrokesAreDrawn() throws Exception {
        click(R.id.pen_color_selector);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.level_3).performClick(); // red
        click(R.id.pen_size_selector);
        PopupWindow sizes = shadowOf(app).getLatestPopupWindow();
        // The stroke checked below has width 12, so this size level yields a width of 12.
        sizes.getContentView().findViewById(R.id.level_4).performClick();
        sizes.dismiss();

        PaintView1 paint = board.findViewById(R.id.activity_paint_pv);
        // Down, move and up give a stroke whose path has three points.
        touch(paint, MotionEvent.ACTION_DOWN, 100, 100);
        touch(paint, MotionEvent.ACTION_MOVE, 200, 150);
        touch(paint, MotionEvent.ACTION_UP, 300, 300);
        waitFor(host, () -> peer.strokes.size() == 1);
        JSONObject stroke = peer.strokes.get(0);
        // The red pen reaches the peer as colour code 1, not as an ARGB value.
        assertEquals(1, stroke.getIntValue("color"));
        assertEquals(12f, stroke.getFloatValue("width"), 0.01);
        assertEquals(3, stroke.getJSONArray("path").size());
        // screenW carries the paint view's own width in pixels.
        assertEquals(paint.getWidth(), stroke.getIntValue("screenW"));

        click(R.id.cancel);
        click(R.id.clear);
        click(R.id.revolve);
        // The assertions tie frame type 15 to clear (clearKey 1) and type 7 to rotate (Orientation
        // 0); one frame of type 6 is expected as well.
        waitFor(host, () -> peer.framesOf(15).size() == 1 && peer.framesOf(7).size() == 1);
        assertEquals(1, peer.framesOf(6).size());
        assertEquals(1, JSONObject.parseObject(peer.framesOf(15).get(0).text()).getIntValue("clearKey"));
        assertEquals(0, JSONObject.parseObject(peer.framesOf(7).get(0).text()).getIntValue("Orientation"));

        // Peer strokes are scaled from a 360-wide sender to the view, so a view 720 pixels wide
        // gives scale 2 and the peer's point (100,100) lands on pixel (200,200).
        float scale = paint.getWidth() / 360f;
        // Sender size 360×480, colour code 3, width 10, and points (50,50), (100,100) and
        // (150,150); the wait below expects colour code 3 to draw as blue.
        peer.sendStroke(360, 480, 3, 10f, 50, 50, 100, 100, 150, 150);
        waitFor(host, () -> paint.mBitmap.getPixel((int) (100 * scale), (int) (100 * scale)) == Color.BLUE);

        // Once the peer stops, the board must finish or stop being the top screen.
        peer.stop();
        waitFor(host, () -> board.isFinishing() || host.top() != board);
    }

    @Test
    public void aPictureFromTheGalleryGoesToThePeerAsAPng() throws Exception {
        File png = new File(app.getCacheDir(), "photo.png");
        // A solid red 80×60 PNG in the cache directory is used as the gallery pick.
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.picture);
        Intent chooser = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the file to the chooser request as a successful pick.
        shadowOf(board).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        PicDialog dialog = (PicDialog) ShadowDialog.getLatestDialog();
        UCropView crop = dialog.findViewById(R.id.ucrop);
        // The crop view loads the image asynchronously; tapping the crop image view once it has a
        // bitmap sends the picture.
        waitFor(host, () -> crop.getCropImageView().getViewBitmap() != null);
        crop.getCropImageView().performClick();

        waitFor(host, () -> peer.pictures.size() == 1);
        java.awt.image.BufferedImage received = ImageIO.read(peer.pictures.get(0));
        assertNotNull(received);
        PaintView1 paint = board.findViewById(R.id.activity_paint_pv);
        // The picture arrives as wide as the paint bitmap, not at the photo's 80 pixels.
        assertEquals(paint.mBitmap.getWidth(), received.getWidth());
    }

    @Test
    public void theGreenSwatchOfTheThreeColourPickerDrawsGreen() {
        PaintView1 paint = board.findViewById(R.id.activity_paint_pv);
        // Building the popup shows it, so it becomes the latest popup window read on the next
        // line.
        new ColorPopupWindow(board, board.findViewById(R.id.pen_color_selector), paint);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.green_color).performClick();
        assertEquals(Color.GREEN, paint.mPaint.getColor());
    }

    @Test
    public void aResizeScalesEveryPointOfAStrokeAndKeepsThePictures() {
        ArrayList<Content> drawn = new ArrayList<>();
        drawn.add(new Content(1, "{\"path\":[{\"x\":10,\"y\":20},{\"x\":30,\"y\":40}],\"screenW\":360,\"screenH\":480,\"width\":3,\"color\":1}".getBytes()));
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        drawn.add(new Content(2, picture));
        // Resizing to 720 doubles each point of a stroke recorded at screenW 360: x 10 becomes 20
        // and y 40 becomes 80.
        HandleMsgUtil.updateByStatusSize(drawn, 720, 360);

        // The results are read from the static HandleMsgUtil.contentList; the picture item must
        // come through byte for byte.
        JSONArray path = JSONObject.parseObject(new String(HandleMsgUtil.contentList.get(0).getData())).getJSONArray("path");
        assertEquals(20f, path.getJSONObject(0).getFloatValue("x"), 0.01);
        assertEquals(80f, path.getJSONObject(1).getFloatValue("y"), 0.01);
        assertEquals(2, HandleMsgUtil.contentList.size());
        assertArrayEquals(picture, HandleMsgUtil.contentList.get(1).getData());
    }

    private void click(int id) {
        board.findViewById(id).performClick();
    }
}
