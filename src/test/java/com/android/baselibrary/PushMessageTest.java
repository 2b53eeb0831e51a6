/*
 * Robolectric tests of the push-message screen against the test app server. The first test logs a
 * phone in, sets its JPush alias, binds a projector, brings it online and selects it. It then
 * pushes a message and checks that the screen lists its text. After clearing the in-memory list,
 * it reopens the screen, checks that the message was reloaded from storage, taps it, and waits
 * until the server holds the projector in control mode, the list is empty and the stored messages
 * read "[]". The second test stores a message for MAC, starts a 200 reply whose device_status
 * names MAC, and checks that a tap leaves a different selected projector unchanged.
 */
package com.android.baselibrary;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.message.PushMessageActivity;
import com.android.baselibrary.util.SpUtils;
import com.jalvolor.voicecontrol.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import cn.jpush.android.api.JPushInterface;
import stubs.AppServer;

/** Push messages: the server stand-in pushes through the JPush stand-in to the logged-in phone. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static final String PHONE = "13800000021";
    private static final String MAC = "AA:BB:CC:DD:EE:21";

    @Test
    public void aPushedMessageIsListedKeptAndItsActionEntersControlMode() throws Exception {
        AppServer server = TestApp.server();
        try {
            BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
            String token = TestApp.login(PHONE);
            // server.push delivers by this alias, so the pushed message reaches this app only
            // after the alias is set to the phone number.
            JPushInterface.setAlias(app, 200, PHONE); // as LoginActivity does after the login
            assertEquals("200", TestApp.call(token, "/deviceBindUser/token/addDeviceByUser?device_macs=[\"" + MAC + "\"]").getString("code"));
            AppServer.deviceOnline(MAC, true);
            LocalAndNetworkDevicModel selected = new LocalAndNetworkDevicModel();
            selected.setDevice_mac(MAC);
            app.setSelectedDevice(selected);

            Activity list = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
            // push reports whether the message was delivered; the list then fills in
            // asynchronously, which is why waitFor polls for the content view.
            assertTrue(server.push(PHONE, BaseConstant.DEVICE_MESSAGE, "{\"type\":11,\"device_mac\":\"" + MAC + "\"}"));
            waitFor(() -> list.findViewById(R.id.content) != null);
            assertEquals("您所设置的时长已到", ((TextView) list.findViewById(R.id.content)).getText().toString());

            ReflectionHelpers.setField(app, "pushMessageModels", null); // a new process reads what the phone kept
            Activity again = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
            RecyclerView recycler = again.findViewById(R.id.recyclerView);
            // Exactly one item shows the pushed message was stored once and read back from
            // storage.
            assertEquals(1, recycler.getAdapter().getItemCount());
            recycler.getChildAt(0).performClick();
            // Tapping the item sends the control-mode request; the server's held state for MAC
            // turning control true shows it arrived.
            waitFor(() -> server.held(MAC).getBooleanValue("control"));
            waitFor(() -> recycler.getChildCount() == 0); // the answer came: the message left the list
            assertAsked("/control/userControl");
            // The stored messages are kept as a JSON array, so the emptied list reads back as
            // "[]".
            assertEquals("[]", SpUtils.getString(app, SpUtils.PUSH_MESSAGE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theAnswerForAnotherProjectorLeavesTheSelectedOneAlone() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        LocalAndNetworkDevicModel selected = new LocalAndNetworkDevicModel();
        selected.setDevice_mac("AA:BB:CC:DD:EE:22");
        app.setSelectedDevice(selected);
        // Puts a login record in storage so the screen's request is made without calling
        // TestApp.login.
        SpUtils.putString(app, SpUtils.LOGIN_MODEL, SpUtils.USER_MODEL);
        SpUtils.putString(app, SpUtils.PUSH_MESSAGE, "[{\"itemType\":1,\"device_mac\":\"" + MAC + "\",\"message\":\"您所设置的时长已到\"}]");
        // device_status is a JSON string nested inside data, hence the doubled escapes; its
        // device_num is MAC, not the selected AA:BB:CC:DD:EE:22.
        HttpServer server = TestApp.answering(200, "{\"code\":\"200\",\"data\":{\"device_status\":\"{\\\"device_num\\\":\\\"" + MAC + "\\\"}\"}}");
        try {
            RecyclerView recycler = Robolectric.buildActivity(PushMessageActivity.class).setup().get().findViewById(R.id.recyclerView);
            recycler.getChildAt(0).performClick();
            // A started activity shows the tap's answer was handled before the selected device is
            // checked.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("AA:BB:CC:DD:EE:22", selected.getDevice_mac());
        } finally {
            // stop(0) closes the HttpServer without waiting for open exchanges.
            server.stop(0);
        }
    }
}
