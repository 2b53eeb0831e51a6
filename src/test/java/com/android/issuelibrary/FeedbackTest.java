/*
 * Robolectric tests of the FAQ title levels, the feedback form, reply threads and feedback history
 * against a per-test AppServer. BaseApplication.mac is set so that the app's device matches DVS.
 * Threads are seeded by posting raw JSON over OkHttp, and replies are pushed with server.reply.
 * The screens are then driven and read through their RecyclerView rows. Each screen is opened with
 * open, which builds it from an intent the app started and records its controller in screens, so
 * stopServer can destroy them all. next waits for the app's next started activity that names a
 * component, so the tests follow the app's own navigation.
 */
package com.android.issuelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.jalvolor.voicecontrol.TestApp.row;
import static com.jalvolor.voicecontrol.TestApp.rows;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.BaseConstant;
import com.android.issuelibrary.im.ui.activity.IMActivity;
import com.android.issuelibrary.im.util.SpUtil;
import com.jalvolor.voicecontrol.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.AppServer;
import stubs.MediaStoreProvider;

/** FAQ titles, feedback with a picture, threads, replies and history, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * DVS is the MAC set in startServer with the colons removed; the two must change together.
     */
    private static final String DVS = "AABBCCDDEE01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers for every screen built by open, in opening order; openFaq relies on the last
     * entry being the screen just opened.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.server();
        BaseApplication.mac = "AA:BB:CC:DD:EE:01";
    }

    @After
    public void stopServer() {
        // Every recorded screen is destroyed before the server stops, so no activity outlives the
        // test.
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void titlesInTwoLevels() throws Exception {
        // Seeds one thread for DVS under title id 11, so the second level has a thread that the
        // replies below can reach.
        post("/issue_title/uploadFeedbackItem", "{\"appIssueJsons\":[{\"device_type\":\"android\",\"dvs_num\":\"" + DVS
                + "\",\"dvsissue_title_id\":\"11\",\"issue\":\"找不到设备\",\"contactDetails\":\"\",\"issue_img_name\":\"\"}]}");
        RecyclerView titles = faq().findViewById(R.id.recycler_view);
        // The server's FAQ has four first-level titles; the wait lasts until the list holds all
        // four.
        waitFor(() -> rows(titles) == 4);
        assertEquals("设备连接", text(row(titles, 0), R.id.issue_option_text));

        row(titles, 0).performClick();
        Activity level2 = open(next());
        // Clicking the first title passes its number "1" to the second level as appissueTitleNum.
        assertEquals("1", level2.getIntent().getStringExtra("appissueTitleNum"));
        RecyclerView sub = level2.findViewById(R.id.recycler_view);
        waitFor(() -> rows(sub) == 2);
        assertEquals("局域网内找不到设备", text(row(sub, 0), R.id.issue_option_text));

        server.reply(1, "请检查网络"); // unread on the second level: each reply stays stored
        server.reply(1, "已处理");
        // Advances the main looper by 10 seconds, so posted and delayed work can run before the
        // wait.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The badge on the first sub-row must count both replies, and both stay in SpUtil's reply
        // store.
        waitFor(() -> rows(sub) == 2 && "2".equals(text(row(sub, 0), R.id.new_item_num)));
        assertEquals(2, SpUtil.getReplyModel(app).size());
    }

    @Test
    public void feedbackWithTextContactAndGalleryPicture() throws Exception {
        File picture = picture();
        Activity faq = faq();
        RecyclerView titles = faq.findViewById(R.id.recycler_view);
        waitFor(() -> rows(titles) == 4);
        // Row 2 opens the feedback form; the fields are filled only after dataBean is set.
        row(titles, 2).performClick();
        FeedBackActivity form = (FeedBackActivity) open(next());
        waitFor(() -> form.dataBean != null);
        ((TextView) form.findViewById(R.id.issue)).setText("收不到验证码");
        ((TextView) form.findViewById(R.id.contact_detail)).setText("13800000000");
        pick(form);
        form.findViewById(R.id.commit).performClick();
        // The form finishes once the submission is done, and the toast shown then is the success
        // text.
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Reads this device's threads straight from the server to check that the text, contact and
        // picture name were stored.
        JSONArray threads = JSON.parseObject(get("/issue_title/getIssueTitleForServer?dvsNum=" + DVS)).getJSONObject("data").getJSONArray("list");
        assertEquals(1, threads.size());
        assertEquals("收不到验证码", threads.getJSONObject(0).getString("issue_reply"));
        assertEquals("13800000000", threads.getJSONObject(0).getString("contactDetails"));
        // Only the file name is kept on the thread; the bytes are stored in the bucket under
        // feedback/ and are compared byte for byte with the local file.
        assertEquals("IMG_0001.jpg", threads.getJSONObject(0).getString("itemImgPath"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes("/" + AppServer.BUCKET + "/feedback/IMG_0001.jpg"));

        faq.findViewById(R.id.my_feedback).performClick();
        // The history screen opened from my_feedback must list the one thread, titled as row 2.
        RecyclerView history = open(next()).findViewById(R.id.recycler_view);
        waitFor(() -> rows(history) == 1);
        assertEquals("账号与登录", text(row(history, 0), R.id.history_title));
    }

    @Test
    public void aPictureWithoutUploadParametersEndsAsAFailure() throws Exception {
        server.stop(); // the form's upload-parameter request fails
        picture();
        // The form is built straight from an intent carrying type and dvsissue_title_id, with no
        // FAQ screen in front of it.
        FeedBackActivity form = (FeedBackActivity) open(new Intent(app, FeedBackActivity.class)
                .putExtra("type", "issue").putExtra("dvsissue_title_id", "3"));
        ((TextView) form.findViewById(R.id.issue)).setText("收不到验证码");
        pick(form);
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        // The form still finishes after the failed upload, and the toast carries the failure text.
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }

    /** A picture in the phone's gallery, which the app may read. */
    private File picture() throws Exception {
        // The name IMG_0001.jpg is asserted later as itemImgPath and as the bucket object, so the
        // three must stay in sync.
        File picture = new File(app.getCacheDir(), "DCIM/IMG_0001.jpg");
        picture.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Registering the DCIM folder lets the media URI used in pick lead to this file.
        MediaStoreProvider.install(picture.getParentFile());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return picture;
    }

    /** Picks the gallery's picture on the form, as the user does. */
    private static void pick(FeedBackActivity form) {
        form.findViewById(R.id.add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Checking ACTION_PICK confirms that the gallery option on the dialog was taken.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Media item 1 is the only picture installed, the one picture() wrote.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    @Test
    public void repliesShowAsUnreadThenTheThreadTakesAReply() throws Exception {
        // Seeds one thread under title id 3; it is the thread that server.reply(1, …) and
        // getAppIssueReply?appissueId=1 address below.
        post("/issue_title/uploadFeedbackItem", "{\"appIssueJsons\":[{\"device_type\":\"android\",\"dvs_num\":\"" + DVS
                + "\",\"dvsissue_title_id\":\"3\",\"issue\":\"收不到验证码\",\"contactDetails\":\"\",\"issue_img_name\":\"\"}]}");
        ActivityController<? extends Activity> faqScreen = openFaq();
        RecyclerView titles = faqScreen.get().findViewById(R.id.recycler_view);
        waitFor(() -> rows(titles) == 4);

        server.reply(1, "请检查手机号");
        server.reply(1, "已为您重发");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Row 2 is the title this thread belongs to, and its badge must count the two replies.
        waitFor(() -> rows(titles) == 4 && "2".equals(text(row(titles, 2), R.id.new_item_num)));
        assertEquals(2, SpUtil.getReplyModel(app).size());

        row(titles, 2).performClick();
        IMActivity thread = (IMActivity) open(next());
        // Opening the thread empties the stored unread replies at once.
        assertEquals(0, SpUtil.getReplyModel(app).size());
        RecyclerView messages = thread.findViewById(R.id.recycler_view);
        // Three messages: the seeded issue and the two replies, with the last one sent by the
        // service side.
        waitFor(() -> rows(messages) == 3);
        assertEquals("客服", text(row(messages, 2), R.id.im_sender));

        thread.findViewById(R.id.reply).performClick();
        Intent replyIntent = next();
        // The form opened from the thread's reply button posts into the same thread, and its
        // result is then delivered back to the thread by hand.
        FeedBackActivity form = (FeedBackActivity) open(replyIntent);
        ((TextView) form.findViewById(R.id.issue)).setText("好的,收到了");
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        shadowOf(thread).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> rows(messages) == 4);
        assertEquals("好的,收到了", text(row(messages, 3), R.id.im_content));
        // The server now holds four entries for thread 1: the issue, two replies and the new
        // answer.
        assertEquals(4, JSON.parseObject(get("/issue_title/getAppIssueReply?appissueId=1")).getJSONObject("data").getJSONArray("list").size());

        faqScreen.pause().resume();
        rows(titles);
        // Once the replies have been read, pausing and resuming the FAQ must leave row 2's badge
        // hidden.
        assertEquals(View.GONE, row(titles, 2).findViewById(R.id.new_item_num).getVisibility());
    }

    private Activity faq() throws InterruptedException {
        return openFaq().get();
    }

    /** Opens the FAQ by its route, as the profile tab does. */
    private ActivityController<? extends Activity> openFaq() throws InterruptedException {
        // The FAQ is reached through its ARouter route path, and next picks up the intent the
        // router started.
        ARouter.getInstance().build("/issue/IssueTitleLevel1").navigation();
        open(next());
        // open has just appended the FAQ's controller, so it is the last entry.
        return screens.get(screens.size() - 1);
    }

    /** The next activity the app starts inside itself (the system's permission screens left out). */
    private Intent next() throws InterruptedException {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Intents with no component are taken off the queue and skipped; when the queue is
            // empty, false makes waitFor poll again, and the skipped intents stay consumed.
            while (intent[0] == null || intent[0].getComponent() == null) {
                intent[0] = shadowOf(app).getNextStartedActivity();
                if (intent[0] == null) return false;
            }
            return true;
        });
        return intent[0];
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One client shared by every direct request the tests make to the server.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static byte[] bytes(String path) throws Exception {
        // The URL is built on BaseConstant.baseUrl, the same server the app talks to, and the
        // whole body is read into memory.
        return HTTP.newCall(new Request.Builder().url(BaseConstant.baseUrl + path).build()).execute().body().bytes();
    }

    private static String get(String path) throws Exception {
        // The JSON holds Chinese text, so it is decoded as UTF-8.
        return new String(bytes(path), "UTF-8");
    }

    private static void post(String path, String json) throws Exception {
        HTTP.newCall(new Request.Builder().url(BaseConstant.baseUrl + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
