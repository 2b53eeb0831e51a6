/*
 * Robolectric tests of parental control and the device password against the test app server.
 * Before each test a phone is logged in, the projector MAC is brought online and bound to that
 * phone, and a device model for it is selected; after each test the projector goes offline and the
 * server stops. One test enters control mode and checks that lock and shutdown reach both the
 * server and the selected model. Another reads the stored password arrows, then checks that a
 * three-direction password is refused and a four-direction one is stored. The last one taps a menu
 * that has no items.
 */
package com.android.controllibrary;

import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.imp.background.DeviceBindUserImp;
import com.android.baselibrary.imp.network.imp.background.DeviceControlImp;
import com.android.baselibrary.view.RoundMenuWhiteUpdateView;
import com.jalvolor.voicecontrol.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubs.AppServer;

/** Parental control and the device password, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    private static final String PHONE = "13800138001";
    private static final String MAC = "AA:BB:CC:DD:EE:07";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalAndNetworkDevicModel device = new LocalAndNetworkDevicModel();
    private AppServer server;

    @Before
    public void boundProjectorSelected() throws Exception {
        server = TestApp.server();
        TestApp.login(PHONE);
        AppServer.deviceOnline(MAC, true);
        final JsonResult[] answer = new JsonResult[1];
        DeviceBindUserImp.instance(app).addDeviceByUser(app, "[\"" + MAC + "\"]", PHONE, ARouter.getInstance(), new Callback(answer));
        // The bind is asynchronous; setup continues only after its answer arrives, so the
        // projector is bound before any test request.
        waitFor(() -> answer[0] != null);
        device.setDevice_mac(MAC);
        ((BaseApplication) app).setSelectedDevice(device);
    }

    @After
    public void stopServer() {
        AppServer.deviceOnline(MAC, false);
        server.stop();
    }

    @Test
    public void controlModeLocksAndShutsTheProjectorDown() throws Exception {
        final JsonResult[] answer = new JsonResult[1];
        DeviceControlImp.instance(app).loginInModel(app, MAC, PHONE, ARouter.getInstance(), new Callback(answer));
        waitFor(() -> answer[0] != null);
        assertEquals("200", answer[0].getCode());
        // The route starts its activity through the application, so the started intent is read
        // from the application's shadow and used to build the screen.
        ARouter.getInstance().build("/control/userControl").withString("device_mac", MAC).navigation();
        Intent next = shadowOf(app).getNextStartedActivity();
        UserControlActivity control = Robolectric.buildActivity(UserControlActivity.class, next).setup().get();
        View refresh = control.findViewById(R.id.refersh_line);
        // The test takes a click listener on the refresh row as the sign that the control screen
        // finished loading.
        waitFor(refresh::hasOnClickListeners);
        assertTrue(device.isControl_status());

        View lock = control.findViewById(R.id.unlock_line);
        lock.performClick();
        // Both the lock row's listener and the server's locked flag must be present before the
        // visibility check below.
        waitFor(() -> lock.hasOnClickListeners() && server.held(MAC).getBooleanValue("locked"));
        assertEquals(View.VISIBLE, control.findViewById(R.id.unlock_txt).getVisibility());

        View shutdown = control.findViewById(R.id.shutdown_line);
        shutdown.performClick();
        waitFor(shutdown::hasOnClickListeners);
        // Shutdown leaves the projector offline both on the server and in the selected device
        // model.
        assertFalse(server.held(MAC).getBooleanValue("online"));
        assertFalse(device.isOnline_status());
    }

    @Test
    public void passwordShowsTheOldArrowsAndStoresOnlyFourDirections() throws Exception {
        Intent open = new Intent(app, OriginalPWActivity.class).putExtra("device_mac", MAC);
        OriginalPWActivity original = Robolectric.buildActivity(OriginalPWActivity.class, open).setup().get();
        // Slot 4 holding "4" shows the arrows stored on the server have been loaded into the
        // screen's map.
        waitFor(() -> "4".equals(original.getHashMap().get(4)));
        assertEquals("[1, 2, 3, 4]", original.getHashMap().values().toString());

        original.findViewById(R.id.update_pw).performClick();
        UpdatePWActivity update = Robolectric.buildActivity(UpdatePWActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RoundMenuWhiteUpdateView menu = update.findViewById(R.id.rcv_view);
        // The menu is drawn onto a bitmap before any tap. r puts taps at 0.67 of the half-width
        // from the centre; a 300-pixel-wide menu gives r = 150 × 0.67 = 100.5.
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        float r = menu.getWidth() / 2f * 0.67f;
        // Each tap is one pixel off the axis on one side and r away on the other; negative dy is
        // up, because screen y grows downward.
        tap(menu, 1, -r); // up
        tap(menu, -r, 1); // left
        tap(menu, 1, r);  // down
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is redirected to capture the logged requests; no phoneResetPassword text
        // after confirming three directions means no reset was sent.
        System.setOut(new PrintStream(requests, true));
        update.findViewById(R.id.confirm_pw).performClick();
        // The sleep and the looper drain give any request time to show up in the captured output
        // before the check that none did.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        System.setOut(out);
        assertFalse(requests.toString().contains("phoneResetPassword"));
        assertFalse(update.isFinishing());

        tap(menu, r, 1);  // right
        update.findViewById(R.id.confirm_pw).performClick();
        waitFor(update::isFinishing);
        // The taps up, left, down and right are stored as 1324, so up is 1, left 3, down 2 and
        // right 4.
        assertEquals("1324", server.held(MAC).getString("password"));
    }

    @Test
    public void aTouchOnTheRingBeforeAnyMenuIsAddedSelectsNothing() {
        // A menu with no items is laid out at 300×300 and drawn; the test passes if a tap on its
        // ring raises no exception.
        RoundMenuWhiteUpdateView menu = new RoundMenuWhiteUpdateView(app);
        menu.layout(0, 0, 300, 300);
        menu.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        tap(menu, 100, 1);
    }

    private static void tap(View view, float dx, float dy) {
        // Taps are given as offsets from the view's centre; DOWN and UP share one time and point,
        // which makes a tap with no movement.
        float x = view.getWidth() / 2f + dx, y = view.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Stores a success answer in the shared slot and ignores failures and every dialog button, so
     * the setup and control requests only wait for success.
     */
    private static final class Callback implements RequestControlCallback, com.android.baselibrary.imp.network.RequestCallback {
        private final JsonResult[] answer;

        Callback(JsonResult[] answer) {
            this.answer = answer;
        }

        @Override
        public void success(JsonResult jsonResult) {
            answer[0] = jsonResult;
        }

        @Override
        public void failure() {
        }

        @Override
        public void clickNegative_503(DialogInterface dialogInterface) {
        }

        @Override
        public void clickNegative_772(DialogInterface dialogInterface) {
        }

        @Override
        public void clickNegative_447(DialogInterface dialogInterface) {
        }

        @Override
        public void clickNegative_506(DialogInterface dialogInterface) {
        }

        @Override
        public void clickNegative_701(DialogInterface dialogInterface) {
        }
    }
}
