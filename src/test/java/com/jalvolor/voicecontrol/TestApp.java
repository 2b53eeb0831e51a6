package com.jalvolor.voicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.BaseConstant;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RequestCallback;
import com.android.baselibrary.imp.network.imp.background.UserImp;
import com.android.baselibrary.util.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import stubs.AppServer;
import stubs.StartApp;

/** Test helpers: the app-server stand-in where the app's setting points, routes asked for, waiting for answers. */
public final class TestApp {

    private static final List<String> lost = new ArrayList<>();
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Starts the app-server stand-in on the port of BaseConstant.baseUrl and watches routes and its printout. */
    public static AppServer server() throws Exception {
        watchRoutes();
        final PrintStream out = System.out;
        if (!(out instanceof Tee)) System.setOut(new Tee(out));
        return AppServer.start(URI.create(BaseConstant.baseUrl).getPort());
    }

    /** Notes the paths ARouter finds no route for (those of modules not in the build yet). */
    public static void watchRoutes() {
        lost.clear();
        ARouter.setLogger(new DefaultLogger() {
            @Override
            public void warning(String tag, String message) {
                Matcher m = Pattern.compile("path \\[(.*?)]").matcher(message);
                if (m.find()) lost.add(m.group(1));
            }
        });
    }

    /** The activity the app started next is the one the path routes to, or ARouter found no route for the path. */
    public static void assertAsked(String path) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Postcard postcard = new Postcard(path, path.split("/")[1]);
            LogisticsCenter.completion(postcard);
            assertEquals(postcard.getDestination().getName(), next == null ? null : next.getComponent().getClassName());
        } catch (com.alibaba.android.arouter.exception.NoRouteFoundException noRoute) {
            assertTrue("asked for " + path, lost.remove(path));
        }
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** Runs the app as the host does (the activities it asks for start) until the condition holds. */
    public static void waitFor(StartApp host, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) host.run(RuntimeEnvironment.getApplication(), 100);
        assertTrue("timed out; top: " + host.top(), condition.getAsBoolean());
    }

    /** Logs the phone in on the stand-in with UserImp and keeps the session as LoginActivity does; the session token. */
    public static String login(String phone) throws Exception {
        final JsonResult[] answer = new JsonResult[1];
        RequestCallback callback = keep(answer);
        UserImp userImp = UserImp.instance();
        userImp.getVerifyCode(phone, callback);
        waitFor(() -> answer[0] != null);
        answer[0] = null;
        userImp.loginByVerifyCode("test-device", "2", phone, smsCode(phone), callback);
        waitFor(() -> answer[0] != null);
        Application app = RuntimeEnvironment.getApplication();
        String token = JSON.parseObject(answer[0].getData().toString()).getString("checkJsonStr");
        SpUtils.putString(app, "checkJsonStr", token);
        SpUtils.putString(app, SpUtils.LOGIN_MODEL, SpUtils.USER_MODEL);
        SpUtils.putBoolean(app, SpUtils.HAS_LOGINED, true);
        SpUtils.putString(app, SpUtils.PHONE, phone);
        return token;
    }

    /** Lays the list out on a phone-sized screen; the rows it shows. */
    public static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list.getChildCount();
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A callback that keeps the answer a request class hands on in answer[0]. */
    public static RequestCallback keep(JsonResult[] answer) {
        return new RequestCallback() {
            @Override
            public void success(JsonResult result) {
                answer[0] = result;
            }

            @Override
            public void failure() {
            }

            @Override
            public void clickNegative_503(DialogInterface dialog) {
            }
        };
    }

    /** Asks the stand-in for path (as another client of the server would) with the session token; its JSON answer. */
    public static JSONObject call(String token, String path) {
        try {
            HttpURLConnection c = open(path.replace("[", "%5B").replace("]", "%5D").replace("\"", "%22"));
            c.setRequestProperty("checkJsonStr", token);
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** In the app-server stand-in's place (stop it first), a server that answers every request with this status and body. */
    public static HttpServer answering(int status, String body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(BaseConstant.baseUrl).getPort()), 0);
        s.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        s.start();
        return s;
    }

    public static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(BaseConstant.baseUrl + path).openConnection();
    }

    /** One touch event on the view, as the screen delivers it. */
    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The last SMS code the stand-in printed for the phone. */
    public static String smsCode(String phone) {
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            synchronized (printed) {
                printed.write(b, off, len);
            }
        }
    }
}
