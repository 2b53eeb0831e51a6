/*
 * Exercises the home screen's device tab, and the remote, channel and voice screens it opens,
 * against a local app server and a Projector peer that answers LAN requests. Each test starts from
 * an empty local device table and a fresh login token. Devices are bound to the account straight
 * through the server's API, and the projector joins the LAN only while started, so tests can watch
 * the UI follow a device coming and going. Activities are built with Robolectric controllers and
 * kept in started, so teardown can pause, stop and destroy each one before the projector and
 * server stop. Assertions read the account through accountDevices and read the projector's
 * recorded keys, texts, apps, channels and voice events.
 */
package com.android.homelibrary;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.message.PushMessageActivity;
import com.android.baselibrary.receiver.NetworkChangedReceiver;
import com.android.baselibrary.service.DeviceService;
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil;
import com.android.homelibrary.activity.control.ControlActivity;
import com.android.homelibrary.fragment.DeviceFragment;
import com.android.homelibrary.fragment.VoiceStartCallBack;
import com.android.homelibrary.fragment.VoiceTimerTask;
import com.android.homelibrary.view.ZoomInScrollView;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.AppServer;
import stubs.Projector;
import voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool.SylinHttpConnectLoaclSingleManger;

/** The device tab against the app-server and projector stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    /**
     * The account every test logs in and binds devices under.
     */
    private static final String PHONE = "13800000001";
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The projector reports MAC, so the device bound by MAC is the one the app finds on the LAN.
     */
    private final Projector projector = new Projector("127.0.0.2", MAC);
    /**
     * home() adds the home controller first, and tests rely on that through get(0) and remove(0).
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Replaced in the pending-edits test after that test stops the first server.
     */
    private AppServer server;
    private String token;

    @Before
    public void logIn() throws Exception {
        // The local table also holds edits waiting for the server, so clearing it keeps earlier
        // tests' edits out.
        LocalAndNetworkDeviceDao.deleteAllData();
        server = TestApp.server();
        token = TestApp.login(PHONE);
    }

    @After
    public void stop() {
        // Activities go first, then the projector and the server they talk to.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        projector.stop();
        server.stop();
    }

    @Test
    public void accountDevicesMergeWithTheLanAndFollowItsConnection() throws Exception {
        bind(MAC);
        bind("AA:BB:CC:DD:EE:09");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        View apps = home.findViewById(R.id.app_list);
        // Two bound devices give three rows; the one-device tests see two rows, so the list has
        // one row beyond the devices.
        waitFor(() -> list.getChildCount() == 3);
        // The first device is selected, named from a fixed prefix and its MAC's last two octets.
        assertEquals("投影仪EE01", text(home, R.id.nickname_select));
        // The app list stays hidden until the selected device is found on the LAN.
        assertEquals(View.INVISIBLE, apps.getVisibility());
        projector.start();
        waitFor(() -> apps.getVisibility() == View.VISIBLE);

        list.getChildAt(1).performClick(); // the device that is not on the LAN
        waitFor(() -> "投影仪EE09".equals(text(home, R.id.nickname_select)));
        assertEquals(View.INVISIBLE, apps.getVisibility());
        // Going back to the first device shows the list again once the device is found.
        list.getChildAt(0).performClick();
        waitFor(() -> apps.getVisibility() == View.VISIBLE);

        // Stopping the projector hides the list again, so reachability is watched, not checked
        // once.
        projector.stop();
        waitFor(() -> apps.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void addsAProjectorFoundOnTheLanToTheAccount() throws Exception {
        projector.start();
        HomeActivity home = home();
        home.findViewById(R.id.add_device).performClick();
        // The add screen's intent is recorded, not run, so the test builds the activity from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<AddDeviceActivity> c = Robolectric.buildActivity(AddDeviceActivity.class, next).setup();
        started.add(c);
        AddDeviceActivity add = c.get();
        RecyclerView found = add.findViewById(R.id.recyclerView);
        // The running projector is the one device found.
        waitFor(() -> found.getChildCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.firstPage).getVisibility()); // the account has none yet
        // Found devices are listed by the projector's IP.
        assertEquals("127.0.0.2", ((TextView) found.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        found.getChildAt(0).performClick();
        waitFor(add::isFinishing);
        // Adding binds the device on the server under a numbered default name.
        assertEquals("设备1", accountDevices().getJSONObject(0).getString("deviceNickname"));
        // started.get(0) is the home controller; pausing and resuming it brings the new device up
        // as selected.
        started.get(0).pause().resume(); // back on the home screen: the new device is selected
        waitFor(() -> "设备1".equals(text(home, R.id.nickname_select)));
    }

    @Test
    public void renamesAndRemovesADevice() throws Exception {
        bind(MAC);
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);

        home.findViewById(R.id.edit_icon).performClick();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.nickName_text)).setText("客厅");
        // Confirming sends the new name to the server.
        edit.findViewById(R.id.edit_confirm).performClick();
        waitFor(() -> "客厅".equals(text(home, R.id.nickname_select))); // after the server's answer
        assertEquals("客厅", accountDevices().getJSONObject(0).getString("deviceNickname"));

        // A long press asks to remove the device, and that dialog uses the same confirm id.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm).performClick();
        waitFor(() -> accountDevices().isEmpty());
        // One row remains: the extra row that is not a device.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void listsTheSelectedProjectorsAppsAndOpensOne() throws Exception {
        bind(MAC);
        HomeActivity home = home();
        RecyclerView apps = home.findViewById(R.id.appinfo_recyclerView);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount() == 2);
        projector.start();
        // The projector reports four apps; the fourth is the video app.
        waitFor(() -> apps.getChildCount() == 4);
        assertEquals("视频", ((TextView) apps.getChildAt(3).findViewById(R.id.title1)).getText().toString());
        apps.getChildAt(3).performClick();
        waitFor(() -> projector.openedApps.contains("com.example.video"));
        // The list grows to five with no action in the app.
        projector.installApp("com.example.music", "音乐"); // pushed: the app list changed
        waitFor(() -> apps.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theDeviceServiceRestartedByTheSystemRunsOn() {
        // The service is created but never started, so onStartCommand is called directly with a
        // null intent and start id 1.
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1)); // a sticky restart has no intent
    }

    @Test
    public void theDevicePageStretchedByAPullSpringsBack() throws Exception {
        bind(MAC);
        HomeActivity home = home();
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount() == 2);
        View zoom = home.findViewById(R.id.zoomInScrollView), page = home.findViewById(R.id.devicePage);
        // The page's height before any pull.
        int base = page.getHeight();
        // TestApp.touch is named in full because this class declares its own touch, which hides
        // the static import here; the down at y 100 and moves to 150, 200 and 250 pull 150 px.
        for (int y = 100; y <= 250; y += 50) TestApp.touch(zoom, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // laid out stretched
        assertTrue(page.getHeight() > base);
        TestApp.touch(zoom, MotionEvent.ACTION_UP, 10, 250);
        assertTrue(page.getLayoutParams().height > base); // the spring starts from the stretched height
        // A second of loop time lets the spring end at the original height.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(base, page.getLayoutParams().height);
    }

    @Test
    public void aZoomViewWithoutTheTwoPagesLaysOut() {
        ZoomInScrollView plain = new ZoomInScrollView(app);
        plain.addView(new View(app)); // not a ViewGroup holding the pages
        // Passes if layout does not throw.
        plain.layout(0, 0, 100, 100);
    }

    @Test
    public void bannerOpensTheAdPage() throws Exception {
        HomeActivity home = home();
        // The banner's first child holds its pages.
        ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // One ad page is expected from the server.
        waitFor(() -> pages.getChildCount() == 1);
        pages.getChildAt(0).performClick();
        assertEquals(ADActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mirroringAndTeachingOpenTheirAppsOnTheProjector() throws Exception {
        bind(MAC);
        HomeActivity home = home();
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount() == 2);
        projector.start();
        waitFor(() -> home.findViewById(R.id.app_list).getVisibility() == View.VISIBLE);
        // Mirroring opens its app on the projector and routes to the mirroring login.
        home.findViewById(R.id.wireless_screen).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(projector.openedApps.contains("com.shine.tp.tpshine"));
        assertAsked("/samescreen/login");
        // Teaching does the same with its own app and route.
        home.findViewById(R.id.interactive).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(projector.openedApps.contains("com.jalvolor.education"));
        assertAsked("/education/education");
    }

    @Test
    public void theMessageIconOpensTheMessagesWhetherTheCameraIsAllowedOrNot() {
        HomeActivity home = home();
        // Denied first, then granted; both must still open the messages.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            home.findViewById(R.id.firstMessage).performClick();
            // getNextStartedActivity removes the intent it returns, so the read after the result
            // sees only what the result started.
            Intent ask = shadowOf(app).getNextStartedActivity(); // the system's permission dialog
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // The permission answer is delivered as the activity result of the system's request.
            shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(PushMessageActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void theHomeScreenTakingANewIntentKeepsNoReceiverAfterItCloses() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // A new intent on the running home screen; after destroy, no NetworkChangedReceiver may
        // remain registered.
        c.newIntent(new Intent(app, HomeActivity.class));
        c.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof NetworkChangedReceiver));
    }

    @Test
    public void pendingEditsReachTheServerInOrderAndStayWhenItFails() throws Exception {
        // The same model is stored twice, first as an insert at time 1000 and then as an update
        // with a nickname at 2000; the name sticks only if the update reaches the server after the
        // insert.
        LocalAndNetworkDevicModel insert = new LocalAndNetworkDevicModel();
        insert.setDevice_mac(MAC);
        insert.setAction_type("insert");
        insert.setUpdate_time(new Date(1000));
        LocalAndNetworkDeviceDao.insertData(insert);
        insert.setAction_type("update");
        insert.setDeviceNickname("书房");
        insert.setUpdate_time(new Date(2000));
        LocalAndNetworkDeviceDao.insertData(insert);
        List<Boolean> done = new ArrayList<>();
        // refershChannel pushes the pending edits and reports true or false to the callback.
        NetworkAndLocalDeviceUtil.Companion.refershChannel(app, done::add);
        waitFor(() -> done.size() == 1);
        assertTrue(done.get(0));
        assertEquals("书房", accountDevices().getJSONObject(0).getString("deviceNickname"));
        // Edits that were sent leave the local queue.
        assertTrue(LocalAndNetworkDeviceDao.queryAllDeviceByDate().isEmpty());

        // With the server down the push reports false, and the edit stays queued.
        server.stop();
        insert.setDeviceNickname("客厅");
        LocalAndNetworkDeviceDao.insertData(insert);
        NetworkAndLocalDeviceUtil.Companion.refershChannel(app, done::add);
        waitFor(() -> done.size() == 2);
        assertFalse(done.get(1));
        assertEquals(1, LocalAndNetworkDeviceDao.queryAllDeviceByDate().size());
        // A new server, so teardown has one to stop as in every other test.
        server = TestApp.server();
    }

    @Test
    public void remoteKeysAndTypedTextReachTheProjector() throws Exception {
        selected().findViewById(R.id.control).performClick();
        ActivityController<ControlActivity> c = Robolectric.buildActivity(ControlActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        started.add(c);
        c.get().findViewById(R.id.home).performClick();
        // Home sends Android's KEYCODE_HOME, 3.
        waitFor(() -> projector.keyEvents.contains("3"));
        View pad = c.get().findViewById(R.id.rcv_view);
        pad.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), android.graphics.Bitmap.Config.ARGB_8888))); // on screen: it finds its centre when drawn
        // A quick tap at a quarter of the centre's x, level with the centre, is DPAD_LEFT (21);
        // holding the centre for 400 ms is a long DPAD_CENTER (23).
        int x = pad.getWidth() / 2, y = pad.getHeight() / 2;
        touch(pad, x / 4, y, 0); // level with the centre: the left sector
        touch(pad, x, y, 400);
        waitFor(() -> projector.keyEvents.contains("21") && projector.longKeyEvents.contains("23"));
        c.get().findViewById(R.id.keyboard).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        EditText edit = popup.getContentView().findViewById(R.id.edit);
        edit.setText("abc");
        popup.getContentView().findViewById(R.id.button).performClick();
        // Sending the text clears the field.
        waitFor(() -> projector.texts.contains("abc") && edit.length() == 0);
        // The delete key in the empty field reaches the projector as KEYCODE_DEL, 67.
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
        waitFor(() -> projector.keyEvents.contains("67"));
        c.get().findViewById(R.id.home).performClick();
        waitFor(() -> java.util.Collections.frequency(projector.keyEvents, "3") == 2);
        assertEquals(1, java.util.Collections.frequency(projector.keyEvents, "67")); // one press, one delete
    }

    @Test
    public void theWhiteRemoteSettingSwitchesTheLayout() {
        ActivityController<ControlActivity> c = Robolectric.buildActivity(ControlActivity.class).setup();
        started.add(c);
        c.get().findViewById(R.id.rightButton).performClick();
        started.add(Robolectric.buildActivity(com.android.homelibrary.activity.control.setting.ControlSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup());
        // The setting changes while the remote is paused, and resuming the remote applies the
        // white round menu.
        c.pause();
        started.get(1).get().findViewById(R.id.switch03).performClick();
        c.resume();
        assertTrue(c.get().findViewById(R.id.rcv_view) instanceof com.android.baselibrary.view.RoundMenuWhiteView);
    }

    @Test
    public void aChannelOpensOnTheProjectorAndARefusalAsksForHdp() throws Exception {
        selected().findViewById(R.id.online_tv).performClick();
        ActivityController<com.android.homelibrary.activity.tv.TvListActivity> c =
                Robolectric.buildActivity(com.android.homelibrary.activity.tv.TvListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        started.add(c);
        RecyclerView channels = c.get().findViewById(R.id.tv_recycleview);
        // Tapping the first channel opens it on the projector by its number.
        channels.getChildAt(0).performClick();
        waitFor(() -> projector.openedChannels.contains("1"));
        c.get().findViewById(R.id.search).performClick();
        ActivityController<com.android.homelibrary.activity.tv.TvSearchActivity> s =
                Robolectric.buildActivity(com.android.homelibrary.activity.tv.TvSearchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        started.add(s);
        ((EditText) s.get().findViewById(R.id.search_tv)).setText("湖");
        // Typing filters the channel list to the channels matching the text.
        android.widget.ListView found = s.get().findViewById(R.id.tv_listview);
        waitFor(() -> found.getAdapter().getCount() == 2); // 湖南卫视, 湖北卫视
        // Position 1 is the second match.
        found.performItemClick(null, 1, 1);
        waitFor(() -> projector.openedChannels.contains("115"));
        // One search leaves one history entry.
        assertEquals(1, ((ViewGroup) s.get().findViewById(R.id.search_flowlayout)).getChildCount());
        s.get().findViewById(R.id.cancal).performClick();
        // Cancelling stores the search text as the first history entry in the datas preferences.
        assertEquals("湖", app.getSharedPreferences("datas", 0).getString("0", null));
        // With HDP reported missing, opening a channel shows a toast asking the user to install
        // HDP on the projector.
        projector.hdpInstalled = false;
        channels.getChildAt(0).performClick();
        waitFor(() -> "请先在投影仪上安装HDP电视直播".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The LAN layer's box requests: what the projector refuses ends in the failure callback. */
    @Test
    public void theProjectorsRefusalsReachTheLanLayersFailureCallback() throws Exception {
        projector.start();
        projector.hdpInstalled = false;
        List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        BoxAnswers box = new BoxAnswers(answers);
        SylinHttpConnectLoaclSingleManger lan = SylinHttpConnectLoaclSingleManger.singleShared();
        lan.openAPK("127.0.0.2", "com.example.missing", box); // not installed
        lan.openHDP("127.0.0.2", "1", box);                    // no HDP app
        lan.touchEventKey("127.0.0.2", "3", box);
        // Each request answers once through the shared recorder.
        waitFor(() -> answers.size() == 3);
        assertEquals(2, java.util.Collections.frequency(answers, "failed"));
        // The key press is the one success.
        assertTrue(projector.keyEvents.contains("3") && answers.contains("done"));
    }

    /**
     * One recorder for all three callback interfaces: each failure adds failed and each success
     * adds done, so the list's size counts answers.
     */
    private static class BoxAnswers implements SylinHttpConnectLoaclSingleManger.OnOpenAPKCallBcakBlock,
            SylinHttpConnectLoaclSingleManger.OnOpenHDPCallBcakBlock, SylinHttpConnectLoaclSingleManger.OnEventKeyCallBcakBlock {
        private final List<String> answers;
        BoxAnswers(List<String> answers) { this.answers = answers; }
        @Override public void onFailureCallBcakBlock() { answers.add("failed"); }
        @Override public void onOpenAPKSuccessCallBcakBlock() { answers.add("done"); }
        @Override public void onOpenHDPSuccessCallBcakBlock() { answers.add("done"); }
        @Override public void onEventSuccessCallBcakBlock() { answers.add("done"); }
    }

    @Test
    public void holdToTalkStreamsVoiceBetweenStarAndEnd() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        View record = selected().findViewById(R.id.record);
        // Pressing sends star, and audio streams to the projector while the button is held.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> projector.voiceBytesNow.get() > 0);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Release sends end, and the projector records one byte count for the stream.
        waitFor(() -> projector.voiceByteCounts.size() == 1);
        assertEquals(java.util.Arrays.asList("star", "end"), projector.voiceEvents);
        assertTrue(projector.voiceByteCounts.get(0) > 0);
    }

    @Test
    public void aVoiceStartAnsweredAfterTheUserLeftEndsTheVoiceWithoutACrash() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        HomeActivity home = selected();
        // The device tab is the home screen's first fragment.
        DeviceFragment device = (DeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        // the projector answers "star" on its HTTP thread after the finger was lifted (no timer left)
        Thread reply = new Thread(new VoiceStartCallBack(new VoiceTimerTask(device))::onVoiceSuccessCallBcakBlock);
        // The answer runs to completion on its own thread before the user leaves.
        reply.start();
        reply.join();
        started.remove(0).pause().stop().destroy(); // the user left before the main thread took the answer
        ShadowLooper.idleMainLooper(); // then the main thread takes the answer
        // The late answer must still close the voice session on the projector.
        waitFor(() -> projector.voiceEvents.contains("end"));
    }

    /**
     * Both events carry time 0, so a hold shows only as real time passing in Thread.sleep; 0 makes
     * a tap.
     */
    private static void touch(View v, float x, float y, long holdMs) throws InterruptedException {
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(holdMs);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Binds the projector's MAC, opens home, starts the projector and waits until the device is
     * selected and reachable; the home controller is first in started.
     */
    private HomeActivity selected() throws Exception {
        bind(MAC);
        HomeActivity home = home();
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount() == 2);
        projector.start();
        waitFor(() -> home.findViewById(R.id.app_list).getVisibility() == View.VISIBLE);
        return home;
    }

    private HomeActivity home() {
        // setup runs the activity to resumed, and the controller is kept for teardown.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(c);
        return c.get();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void bind(String mac) throws Exception {
        // Binds on the server directly, outside the app; the MAC list goes as a JSON array in the
        // query.
        call("/deviceBindUser/token/addDeviceByUser?device_macs=" + JSON.toJSONString(new String[]{mac}) + "&phone=" + PHONE);
    }

    /** The account's devices as the server holds them. */
    private JSONArray accountDevices() {
        // Any failure comes out as an IllegalStateException carrying the cause.
        try {
            return JSON.parseArray(call("/deviceBindUser/token/getDeviceByUser?phone=" + PHONE)
                    .getJSONObject("data").getString("userBindDeviceBackJsons"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private com.alibaba.fastjson.JSONObject call(String path) {
        // Every server call carries the token from login.
        return TestApp.call(token, path);
    }
}
