/*
 * Robolectric tests of the welcome guide, verify-code and login flow, tourist entry and terms
 * page, each run against a per-test AppServer. Login state is checked through SpUtils preferences.
 * The SMS code the server issued is read back with TestApp.smsCode. Navigation is checked through
 * the started intent or assertAsked. The tourist test runs its screens inside a StartApp host, so
 * activities the app starts really launch, and it waits on the host's top activity.
 */
package com.android.loginlibrary;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baselibrary.util.ProfessionalUtil;
import com.android.baselibrary.util.SpUtils;
import com.android.homelibrary.HomeActivity;
import com.jalvolor.voicecontrol.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;
import stubs.StartApp;

/** Welcome guide, verify code, login, tourist entry and terms, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The new account's default name is expected to end with PHONE's last four digits, as "用户8000"
     * shows.
     */
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void guideShowsThreePagesThenEntersLoginOnce() {
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // On the last of the three pages, the ll view must be hidden.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, guide.findViewById(R.id.ll).getVisibility());
        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Entering finishes the guide and stores FIRST_OPEN, so the guide is passed only once.
        assertTrue(SpUtils.getBoolean(app, SpUtils.FIRST_OPEN));
    }

    @Test
    public void verifyCodeChecksThePhoneThenCountsDown() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.get_code);
        // With an empty phone field, and then with a number the app rejects, only a toast appears;
        // the request goes out only for PHONE.
        getCode.performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(login, R.id.phone).setText("12345678901");
        getCode.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

        this.<EditText>view(login, R.id.phone).setText(PHONE);
        getCode.performClick();
        // The code request is asynchronous, and the server keeps the issued code, which smsCode
        // reads.
        waitFor(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(TestApp.smsCode(PHONE));
        // After success, the button shows a countdown ending in 秒 and ignores clicks.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isClickable());
    }

    @Test
    public void loginRefusesAWrongCodeAndStoresTheSessionForTheRightOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.check_confirm).performClick();
        this.<EditText>view(login, R.id.phone).setText(PHONE);
        view(login, R.id.get_code).performClick();
        waitFor(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestApp.smsCode(PHONE);

        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it is
        // wrong whatever code the server issued.
        this.<EditText>view(login, R.id.code).setText(code.equals("000000") ? "111111" : "000000");
        view(login, R.id.login).performClick();
        waitFor(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves checkJsonStr empty; the accepted one fills it and records
        // USER_MODEL and the phone.
        assertEquals("", SpUtils.getString(app, "checkJsonStr"));

        this.<EditText>view(login, R.id.code).setText(code);
        view(login, R.id.login).performClick();
        waitFor(() -> "登录成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SpUtils.getString(app, "checkJsonStr").isEmpty());
        assertEquals(SpUtils.USER_MODEL, SpUtils.getString(app, SpUtils.LOGIN_MODEL));
        assertEquals(PHONE, SpUtils.getString(app, SpUtils.PHONE));
        assertTrue(login.isFinishing());
        assertAsked("/home/home");
    }

    @Test
    public void fastChannelEntersHomeAsTouristWhereTheProfileTabLogsIn() throws Exception {
        String token = TestApp.login(PHONE); // an account with a projector, logged out on this phone
        // Binds a device to the account, so after login the home screen can show "投影仪EE01", whose
        // suffix is the last two bytes of this MAC.
        TestApp.call(token, "/deviceBindUser/token/addDeviceByUser?device_macs=[\"AA:BB:CC:DD:EE:01\"]&phone=" + PHONE);
        // Clears the local session while the server account and its device remain.
        ProfessionalUtil.Companion.loginOutClear(app);
        StartApp host = new StartApp();
        LoginActivity tourist = (LoginActivity) host.launch(new Intent(app, LoginActivity.class));
        host.run(app, 100); // the phone permission it asks for is allowed
        view(tourist, R.id.fast_channel).performClick();
        // The fast channel stores TOURIST_MODEL and HAS_LOGINED before home appears.
        assertEquals(SpUtils.TOURIST_MODEL, SpUtils.getString(app, SpUtils.LOGIN_MODEL));
        assertTrue(SpUtils.getBoolean(app, SpUtils.HAS_LOGINED));
        waitFor(host, () -> host.top() instanceof HomeActivity);
        HomeActivity home = (HomeActivity) host.top();

        // As a tourist, selecting the profile tab must put LoginActivity on top.
        this.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.tab_my);
        waitFor(host, () -> host.top() instanceof LoginActivity);
        LoginActivity login = (LoginActivity) host.top();
        this.<EditText>view(login, R.id.phone).setText(PHONE);
        view(login, R.id.get_code).performClick();
        waitFor(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        this.<EditText>view(login, R.id.code).setText(TestApp.smsCode(PHONE));
        // The check_confirm box is clicked before login, as in the direct login test.
        view(login, R.id.check_confirm).performClick();
        view(login, R.id.login).performClick();
        // Success means returning to the same HomeActivity instance, showing the account name and
        // the bound device's name.
        waitFor(host, () -> host.top() == home && "用户8000".equals(text(home, R.id.my_name)) && "投影仪EE01".equals(text(home, R.id.nickname_select)));
        assertEquals(SpUtils.USER_MODEL, SpUtils.getString(app, SpUtils.LOGIN_MODEL));
        home.finish(); // HomeActivity keeps its tab fragments in a static until destroyed
        // Running the host again lets the finish take effect before the test ends.
        host.run(app, 100);
    }

    @Test
    public void termsOpenTheBundledPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.confirm).performClick();
        // The intent started by the confirm click is replayed into TermActivity.
        TermActivity terms = Robolectric.buildActivity(TermActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/android_terms.html", url);
        // Confirms that the page is bundled in the app's assets, not only that its URL was loaded.
        assertNotNull(app.getAssets().open("www/android_terms.html"));
    }

    private String text(android.app.Activity activity, int id) {
        return this.<TextView>view(activity, id).getText().toString();
    }

    /**
     * The cast to the caller's view type is unchecked, so a wrong type fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(android.app.Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
