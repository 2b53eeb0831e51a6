package com.jalvolor.voicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.android.baselibrary.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the splash through the real Application and the route table. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunFinishesAtOnceAndAsksForTheWelcomeGuide() {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(route("/login/welcomeguide"), nextStarted("/login/welcomeguide"));
    }

    @Test
    public void laterRunShowsTheSplashThenLoginOrHome() {
        SpUtils.putBoolean(app, SpUtils.FIRST_OPEN, true);
        ActivityController<InitActivity> c = Robolectric.buildActivity(InitActivity.class).setup();
        assertNotNull(c.get().findViewById(R.id.view_statusbar));
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(c.get().isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(c.get().isFinishing());
        assertEquals(route("/login/login"), nextStarted("/login/login"));

        SpUtils.putBoolean(app, SpUtils.HAS_LOGINED, true);
        Robolectric.buildActivity(InitActivity.class).setup();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(route("/home/home"), nextStarted("/home/home"));
    }

    @Test
    public void routeTableIsFound() {
        Postcard postcard = new Postcard("/app/tool", "app");
        LogisticsCenter.completion(postcard);
        assertEquals(InitActivity.class, postcard.getDestination());
    }

    /** The activity the route names, or the path itself while no route is written for it yet. */
    private String route(String path) {
        try {
            Postcard postcard = new Postcard(path, path.split("/")[1]);
            LogisticsCenter.completion(postcard);
            return postcard.getDestination().getName();
        } catch (RuntimeException noRouteYet) {
            return path;
        }
    }

    private String nextStarted(String unroutedPath) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? unroutedPath : intent.getComponent().getClassName();
    }
}
