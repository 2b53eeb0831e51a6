/*
 * Builds InitActivity through Robolectric, with ARouter's warnings watched, and checks which route
 * it asks for from its stored preferences. On a first run it finishes at once toward the welcome
 * guide. On later runs it shows the splash and after about two seconds routes to login or, once
 * logged in, to home. A third test checks that the route table maps /app/tool to InitActivity.
 */
package com.jalvolor.voicecontrol;

import static com.jalvolor.voicecontrol.TestApp.assertAsked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.android.baselibrary.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The splash through the real Application and the route table. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void watchRoutes() {
        // Clears the missing routes noted by earlier tests and installs the logger that notes
        // them, before any activity runs.
        TestApp.watchRoutes();
    }

    @Test
    public void firstRunFinishesAtOnceAndAsksForTheWelcomeGuide() {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // With no FIRST_OPEN stored, the activity finishes during setup without waiting on the
        // clock.
        assertTrue(activity.isFinishing());
        assertAsked("/login/welcomeguide");
    }

    @Test
    public void laterRunShowsTheSplashThenLoginOrHome() {
        // FIRST_OPEN set to true marks the app as opened before, so the splash shows instead of
        // the guide.
        SpUtils.putBoolean(app, SpUtils.FIRST_OPEN, true);
        ActivityController<InitActivity> c = Robolectric.buildActivity(InitActivity.class).setup();
        assertNotNull(c.get().findViewById(R.id.view_statusbar));
        // The activity has not finished at 1900 ms but has at 2100 ms, so the splash delay falls
        // between the two.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(c.get().isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(c.get().isFinishing());
        assertAsked("/login/login");

        // With HAS_LOGINED also set, the same delay leads to the home route instead of login.
        SpUtils.putBoolean(app, SpUtils.HAS_LOGINED, true);
        Robolectric.buildActivity(InitActivity.class).setup();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertAsked("/home/home");
    }

    @Test
    public void routeTableIsFound() {
        Postcard postcard = new Postcard("/app/tool", "app");
        // Completion looks the path up in the route table, with app, the first path segment, as
        // its group.
        LogisticsCenter.completion(postcard);
        assertEquals(InitActivity.class, postcard.getDestination());
    }
}
