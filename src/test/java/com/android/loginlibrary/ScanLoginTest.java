/*
 * Drives the QR-scan login screen against the AppServer stub. Before each test, a phone logs in
 * through TestApp to get a session token. Each test then opens LoginByScanActivity by ARouter with
 * a projector MAC and clicks its login button. One test asks the server, as another client would,
 * which devices the account holds. The other stores an unusable token first and checks that the
 * re-login dialog's positive button asks for the login route.
 */
package com.android.loginlibrary;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.util.SpUtils;
import com.jalvolor.voicecontrol.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import stubs.AppServer;

/** QR-scan login of a projector and the 503 re-login dialog against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    private static final String PHONE = "13800000003";
    /**
     * Sent as the device_mac extra of the scan screen, then looked for in the account's device
     * list.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:07";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private String token;

    @Before
    public void logIn() throws Exception {
        server = TestApp.server();
        // The token is kept so that devices() can query the server with this account's session.
        token = TestApp.login(PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void scannedProjectorIsLoggedInWithTheAccount() throws Exception {
        scanScreen().findViewById(R.id.login).performClick();
        // Colons are stripped from the whole JSON text, so the MAC matches whether the server
        // lists it with or without them.
        waitFor(() -> devices().replace(":", "").contains("AABBCCDDEE07"));
    }

    @Test
    public void staleTokenBringsTheReLoginDialogWhichOpensLogin() throws Exception {
        // Overwrites the token the login stored, so the scan request goes out with a stale one and
        // the app must answer with its re-login dialog.
        SpUtils.putString(app, "checkJsonStr", "stale");
        scanScreen().findViewById(R.id.login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAsked("/login/login");
    }

    private LoginByScanActivity scanScreen() {
        ARouter.getInstance().build("/login/scan/login").withString("device_mac", MAC).navigation();
        // The intent ARouter started is taken back from the application, and the activity is built
        // from it so that it sees the device_mac extra.
        return Robolectric.buildActivity(LoginByScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private String devices() {
        return TestApp.call(token, "/deviceBindUser/token/getDeviceByUser").toJSONString();
    }
}
