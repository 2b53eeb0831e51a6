/*
 * Robolectric tests that drive the profile and account screens against an AppServer, which is
 * started for each test and stopped after it. PHONE is logged in before every test, and its token
 * is sent with the server calls that seed or read profile data. Avatars are written to and read
 * from a bucket object whose name is built from BaseConstant.baseHeadUrl and PHONE. Results from
 * started activities are handed back by hand with receiveResult. Work that finishes asynchronously
 * is awaited with waitFor rather than asserted at once.
 */
package com.android.homelibrary;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.BaseConstant;
import com.android.homelibrary.activity.setting.AccountActivity;
import com.android.homelibrary.activity.setting.UpdateTextActivity;
import com.jalvolor.voicecontrol.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import stubs.AppServer;
import stubs.MediaStoreProvider;

/** Profile and account against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * PHONE is both the logged-in identity and part of the avatar object name, so putAvatar,
     * avatar and the session must all agree on it.
     */
    private static final String PHONE = "13800000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Session token from TestApp.login, so server reads and writes act for the same user the app
     * is logged in as.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        // The server is obtained before login because TestApp.login talks to it.
        server = TestApp.server();
        token = TestApp.login(PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void profileShowsTheNameAndSignatureKeptAtTheServer() throws Exception {
        // Seeding through the server before HomeActivity is built means the screen can only show
        // these values by loading them over the network.
        call("/user/token/updateUserName?name=%E5%B0%8F%E6%98%8E");
        call("/user/token/updateUserIntroduction?introduction=hello");
        org.robolectric.android.controller.ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // The name arrives asynchronously, so it is polled; the introduction is checked only once
        // the name has appeared.
        waitFor(() -> "小明".equals(text(home, R.id.my_name)));
        assertEquals("hello", text(home, R.id.my_introduction));
        c.pause().stop().destroy(); // HomeActivity keeps its tab fragments in a static until destroyed
    }

    @Test
    public void nicknameIsSavedTheAvatarUploadedAndLogOutOpensLogin() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.nickname).performClick();
        // The nickname click only records an intent; replaying it into a real controller runs the
        // edit screen with the same extras.
        Intent asked = shadowOf(account).getNextStartedActivity();
        UpdateTextActivity edit = Robolectric.buildActivity(UpdateTextActivity.class, asked).setup().get();
        ((EditText) edit.findViewById(R.id.content)).setText("小红");
        edit.findViewById(R.id.save).performClick();
        // Robolectric does not pass results between activities, so the edit screen's result intent
        // is delivered to the account screen here.
        shadowOf(account).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> "小红".equals(text(account, R.id.nickname_text)));
        // Confirms the nickname reached the server as well as the screen.
        assertEquals("小红", call("/user/token/getUser").getJSONObject("data").getString("name"));

        File picture = new File(app.getCacheDir(), "DCIM/IMG_0002.jpg");
        picture.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MediaStoreProvider.install(picture.getParentFile());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        // Media item 1 is expected to resolve through the provider installed above to the picture
        // just written.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The upload counts as done when the bucket object has exactly the local file's byte
        // count; until then avatar() returns an empty array and the wait keeps polling.
        waitFor(() -> avatar().length == picture.length());

        account.findViewById(R.id.loginout).performClick();
        assertAsked("/login/login");
        // Logout must reach the server too: getUser with the old token has to come to answer code
        // 503.
        waitFor(() -> "503".equals(call("/user/token/getUser").getString("code")));
    }

    @Test
    public void aPictureFromASourceWithoutAFilePathIsReportedNotUploaded() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        // This URI's authority is not the media store, so no file path can be found and the screen
        // must show the toast instead of uploading.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/picture/1")));
        assertEquals("无法读取所选图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileShowsTheNewAvatarWhenTheAccountScreenReturns() throws Exception {
        // Stored before HomeActivity starts, so its first load must show red.
        putAvatar(Color.RED);
        org.robolectric.android.controller.ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        ImageView head = home.findViewById(R.id.head_image);
        // Because putAvatar fills every pixel with one colour, the centre pixel shows that colour
        // whatever scaling the view applies.
        waitFor(() -> centre(head) == Color.RED);
        home.findViewById(R.id.account).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        putAvatar(Color.BLUE); // changed on the account screen
        // Returning RESULT_OK to home is what must make it reload the avatar; the wait proves the
        // head image changes to the new blue picture.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent());
        waitFor(() -> centre(head) == Color.BLUE);
        c.pause().stop().destroy();
    }

    /** Stores a one-colour avatar for PHONE, as an upload with the server's security token does. */
    private void putAvatar(int rgb) throws Exception {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // One loop of 1024 steps covers the 32x32 grid: x = i % 32, y = i / 32, so i = 33 sets
        // pixel (1, 1).
        for (int i = 0; i < 32 * 32; i++) picture.setRGB(i % 32, i / 32, rgb);
        java.net.HttpURLConnection put = TestApp.open("/" + AppServer.BUCKET + "/" + BaseConstant.baseHeadUrl + PHONE + ".jpg");
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        // A security token is fetched fresh from uploadParameter and sent as x-oss-security-token;
        // the 200 check shows the server accepted the PUT with it.
        put.setRequestProperty("x-oss-security-token", call("/issue_title/uploadParameter").getJSONObject("data").getString("securityToken"));
        // PNG is lossless, so the centre pixel reads back as exactly rgb, even though the object
        // name ends in .jpg.
        javax.imageio.ImageIO.write(picture, "png", put.getOutputStream());
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Returns 0 while the view shows no bitmap; 0 matches neither red nor blue, so the waits keep
     * polling.
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Any failure to open or read the object, such as it not existing yet, yields an empty array
     * rather than an exception.
     */
    private static byte[] avatar() {
        try (InputStream in = TestApp.open("/" + AppServer.BUCKET + "/" + BaseConstant.baseHeadUrl + PHONE + ".jpg").getInputStream()) {
            return in.readAllBytes();
        } catch (Exception notYet) {
            return new byte[0];
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Uses the token from logIn, so it works only after logIn has run.
     */
    private JSONObject call(String path) {
        return TestApp.call(token, path);
    }
}
