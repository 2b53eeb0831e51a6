/*
 * Robolectric tests of how the request classes handle shared cases, each against a fresh test
 * server started before and stopped after. They check that with checkJsonStr set to "expired" a
 * dialog appears whose confirm clears the stored session and login, finishes the screen in front
 * and asks for /login/login without answering the caller. They check that locally queued device
 * edits are sent oldest first before a device-list request, and that the projector dialogs for an
 * offline and for an unbound device pass their negative button to the caller. They also check that
 * an HTTP 502 reaches three callers as failure, and that a null context counts as no network.
 */
package com.android.baselibrary;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.entity.UserBindDeviceModel;
import com.android.baselibrary.imp.network.RequestCallback;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.imp.background.DeviceControlImp;
import com.android.baselibrary.imp.network.imp.background.DeviceBindUserImp;
import com.android.baselibrary.imp.network.imp.background.DeviceStatusImp;
import com.android.baselibrary.imp.network.imp.background.UserImp;
import com.android.baselibrary.util.NetworkUtil;
import com.android.baselibrary.util.SpUtils;
import com.android.loginlibrary.LoginActivity;
import com.jalvolor.voicecontrol.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.AppServer;

/** The request classes' shared paths: code 503, the projector codes 701 and 772, an error status, and the pending device edits sent before a request. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static final String PHONE = "13900139000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array lets the callback from TestApp.keep store the answer where the test methods
     * can read it after waitFor.
     */
    private final JsonResult[] answer = new JsonResult[1];
    private final RequestCallback callback = TestApp.keep(answer);
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void expiredSessionAsksOnTheScreenInFrontToLogInAgain() throws Exception {
        SpUtils.putString(app, SpUtils.LOGIN_MODEL, SpUtils.USER_MODEL);
        SpUtils.putString(app, "checkJsonStr", "expired");
        Activity front = Robolectric.buildActivity(LoginActivity.class).setup().get();

        UserImp.instance(app).getUser(app, PHONE, ARouter.getInstance(), callback);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The expired session gives the caller no answer at all; the dialog takes its place.
        assertEquals(null, answer[0]);
        assertEquals("", SpUtils.getString(app, "checkJsonStr"));
        assertEquals("", SpUtils.getString(app, SpUtils.LOGIN_MODEL));
        assertTrue(front.isFinishing());
        assertAsked("/login/login");
    }

    @Test
    public void pendingDeviceEditsReachTheServerInOrderBeforeTheRequest() throws Exception {
        TestApp.login(PHONE);
        LocalAndNetworkDevicModel model = new LocalAndNetworkDevicModel();
        model.setDevice_mac("AA:BB:CC:00:00:01");
        // The same model is queued twice, as an insert and then as an update one second later; the
        // list must show the update's nickname 客厅, so the edits have to be applied oldest first.
        model.setAction_type("insert");
        model.setUpdate_time(new Date());
        LocalAndNetworkDeviceDao.insertData(model);
        model.setAction_type("update");
        model.setDeviceNickname("客厅");
        model.setUpdate_time(new Date(System.currentTimeMillis() + 1000));
        LocalAndNetworkDeviceDao.insertData(model);

        DeviceBindUserImp.instance(app).getDeviceByUser(app, PHONE, ARouter.getInstance(), callback);
        waitFor(() -> answer[0] != null);
        List<UserBindDeviceModel> devices = JSON.parseArray(JSON.parseObject(answer[0].getData().toString())
                .getString("userBindDeviceBackJsons"), UserBindDeviceModel.class);
        assertEquals("客厅", devices.get(0).getDeviceNickname());
        // Once the edits reached the server, the local queue is empty.
        assertTrue(LocalAndNetworkDeviceDao.queryAllDeviceByDate().isEmpty());
        // No deviceOnline call was made for this mac, so the list reports it offline.
        assertFalse(devices.get(0).isOnline_status());
    }

    @Test
    public void projectorCodesShowTheirDialogsWhoseButtonAnswersTheCaller() throws Exception {
        TestApp.login(PHONE);
        Robolectric.buildActivity(LoginActivity.class).setup();
        String mac = "AA:BB:CC:00:00:22";
        List<String> called = new ArrayList<>();
        // A dynamic proxy implements RequestControlCallback by recording each called method's
        // name; add(...) ? null : null only makes the lambda return null.
        RequestControlCallback control = (RequestControlCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RequestControlCallback.class}, (proxy, method, args) -> called.add(method.getName()) ? null : null);
        DeviceControlImp.instance(app).loginInModel(app, mac, PHONE, ARouter.getInstance(), control);
        // First call, device offline: the dialog's negative button is expected to reach
        // clickNegative_701, the first recorded name.
        assertEquals("TV端网络断开", dialogClosed()); // offline
        AppServer.deviceOnline(mac, true);
        DeviceControlImp.instance(app).loginInModel(app, mac, PHONE, ARouter.getInstance(), control);
        // Second call, device online but not bound to this phone: the negative button is expected
        // to reach clickNegative_772.
        assertEquals("请前往投影端用户中心用APP扫描二维码登录账号", dialogClosed()); // not bound
        AppServer.deviceOnline(mac, false);
        assertEquals(Arrays.asList("clickNegative_701", "clickNegative_772"), called);
    }

    @Test
    public void anErrorStatusReachesTheDeviceListAndPasswordCallersAsFailure() throws Exception {
        SpUtils.putString(app, SpUtils.LOGIN_MODEL, SpUtils.USER_MODEL);
        // The regular server is stopped first, and a server that answers with status 502 and an
        // empty body takes its place for this test.
        server.stop();
        HttpServer failing = TestApp.answering(502, "");
        try {
            List<String> called = new ArrayList<>();
            // One proxy implements both callback interfaces, so the three calls of two kinds
            // record into one list.
            Object callbacks = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RequestCallback.class,
                    RequestControlCallback.class}, (proxy, method, args) -> called.add(method.getName()) ? null : null);
            String mac = "AA:BB:CC:00:00:27";
            DeviceBindUserImp.instance(app).getDeviceByUser(app, PHONE, ARouter.getInstance(), (RequestCallback) callbacks);
            DeviceStatusImp.instance(app).getOldPassword(app, mac, PHONE, ARouter.getInstance(), (RequestControlCallback) callbacks);
            DeviceStatusImp.instance(app).phoneResetPassword(app, mac, PHONE, "1234", ARouter.getInstance(), (RequestControlCallback) callbacks);
            // The three requests run asynchronously; three recorded names mean each one finished,
            // and the expected list shows that none succeeded or opened a dialog.
            waitFor(() -> called.size() == 3);
            assertEquals(Arrays.asList("failure", "failure", "failure"), called);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void noContextCountsAsNoNetwork() {
        // -1 is the value getNetWorkStates gives for no network, and a null context yields it.
        assertEquals(-1, NetworkUtil.Companion.getNetWorkStates(null));
    }

    /**
     * Waits for the newest dialog to be showing, reads its message, presses its negative button
     * and drains the main looper so the button's callback runs before the message is returned.
     */
    private static String dialogClosed() throws Exception {
        Dialog[] shown = new Dialog[1];
        // A lambda cannot assign a local, so the dialog found on the successful poll is kept in an
        // array slot.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing());
        String message = ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) shown[0]).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }
}
