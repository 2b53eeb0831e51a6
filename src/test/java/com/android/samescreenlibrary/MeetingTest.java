package com.android.samescreenlibrary;

import static com.jalvolor.voicecontrol.TestApp.row;
import static com.jalvolor.voicecontrol.TestApp.rows;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseApplication;
import com.android.homelibrary.HomeActivity;
import com.android.samescreenlibrary.Activity.ChairmanActivity;
import com.android.samescreenlibrary.Activity.LoginActivity;
import com.android.samescreenlibrary.Activity.MultimediaActivity;
import com.android.samescreenlibrary.Activity.NonchairmanActivity;
import com.android.samescreenlibrary.NetWoking.TCPControllSingle;
import com.android.samescreenlibrary.service.FloatService;
import com.jalvolor.voicecontrol.InitActivity;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import stubs.CastReceiver;
import stubs.MeetingServer;
import stubs.ScreenCaptureGrant;
import stubs.StartApp;

/** Same-screen meetings through the meeting login, with the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets its own server object; start and stop happen around every test.
     */
    private final MeetingServer server = new MeetingServer("127.0.0.2");
    /**
     * Filled only by join; screens built elsewhere, such as in leave or by StartApp, are not torn
     * down through this list.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // ARouter keeps the Application it was first given; each test has an Application of its own.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        // Set before the server starts and before any screen is built, so the app connects to this
        // server's address.
        BaseApplication.ip = server.ip;
        server.start();
    }

    @After
    public void stopServer() {
        // Pause, stop and destroy run in the order Android's lifecycle needs, while the connection
        // and server are still up.
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        // The connection is a singleton that outlives the activities, so it is closed here rather
        // than left to the next test.
        TCPControllSingle.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void firstJoinsAsChairmanSecondAsParticipantSameNameRefused() throws Exception {
        ChairmanActivity chairman = (ChairmanActivity) join("张三");
        // The first phone in the meeting is sent to ChairmanActivity with isChairmanFlg set.
        assertTrue(chairman.getIntent().getBooleanExtra("isChairmanFlg", false));
        RecyclerView list = chairman.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1);
        // The chairman's own row is the only one, and it shows the 主席 status.
        assertEquals("主席", ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());

        assertTrue(join("李四") instanceof NonchairmanActivity);
        // A name already in the meeting opens no screen, so join returns null, and the refusal
        // toast is 用户名已存在.
        assertNull(join("李四"));
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        // The refused join added no third user.
        assertEquals(2, server.users().size());
    }

    @Test
    public void chairmanCastsAParticipantStopsAndHandsOver() throws Exception {
        ChairmanActivity chairman = (ChairmanActivity) join("张三");
        RecyclerView list = chairman.findViewById(R.id.recycler_view);
        TextView button = chairman.findViewById(R.id.begin_cast_screen_text);
        waitFor(() -> rows(list) == 1); // the first list is in before another phone joins
        // The server registers another phone by name, and its push has the chairman's list
        // reloaded to two rows.
        server.command("add 李四");
        waitFor(() -> rows(list) == 2);

        // Row 1, the second user, is selected first, so that user is the one the cast button
        // casts.
        row(list, 1).performClick();
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        // Both the server flag and the button label must change, so the wait cannot pass before
        // the app has handled the reply.
        waitFor(() -> server.user("李四").casting && button.getText().toString().equals("退出投屏"));
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        waitFor(() -> !server.user("李四").casting && button.getText().toString().equals("开始投屏"));

        // A long press on a participant offers the chair; confirming it hands the chair over.
        row(list, 1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the hand-over, the server marks the other user chairman and the app starts a
        // screen for this phone.
        waitFor(() -> server.user("李四").chairman && shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(server.user("张三").chairman);
        for (int i = 0; i < 10; i++) settle(); // the push that follows the hand-over reloads the list
        // Exactly one participant screen is started; a second would mean the push after the
        // hand-over opened it again.
        assertEquals(NonchairmanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull("one participant screen only", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void participantCastsWhenToldFollowsTheStopAndLeaves() throws Exception {
        // Added before this phone joins, so this phone comes in as a participant.
        server.command("add 张三");
        // StartApp starts the activities the app asks for, so this test follows the real stack
        // from HomeActivity onward instead of building screens by hand.
        StartApp host = new StartApp();
        HomeActivity home = (HomeActivity) host.launch(new Intent(app, HomeActivity.class));
        ARouter.getInstance().build("/samescreen/login").navigation();
        waitFor(host, () -> host.top() instanceof LoginActivity);
        LoginActivity login = (LoginActivity) host.top();
        // Answers the capture consent the LoginActivity asked for with an allowed grant.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, ScreenCaptureGrant.allow());
        ((EditText) login.findViewById(R.id.user_name)).setText("李四");
        login.findViewById(R.id.login_btn).performClick();
        // A phone count above zero means the control connection reached the server, which join
        // also waits for.
        waitFor(host, () -> host.top() instanceof NonchairmanActivity && server.phoneCount() > 0);
        Activity participant = host.top();
        // Told by the server to cast, the participant opens the media list.
        server.command("cast 李四");
        waitFor(host, () -> host.top() instanceof MultimediaActivity);

        server.command("stop 李四"); // the chairman's 退出投屏
        waitFor(host, () -> host.top() == participant); // the media list closed, no second participant screen
        // Log lines up to seen are skipped, so only an obtainUser request made after the new
        // user's push counts.
        int seen = server.log.size();
        server.command("add 王五");
        // An obtainUser naming this phone shows the participant screen still reacts to pushes
        // after the media list closed.
        waitFor(host, () -> server.log.stream().skip(seen).anyMatch(l -> l.contains("obtainUser") && l.contains("李四")));

        participant.findViewById(R.id.non_stop_btn).performClick();
        waitFor(host, () -> host.top() == home && server.user("李四") == null); // the stack was Home > Nonchairman
        home.finish(); // HomeActivity keeps its tab fragments in a static until destroyed
        // One more run lets the finish complete, so HomeActivity is destroyed before the next
        // test.
        host.run(app, 100);
    }

    @Test
    public void lostServerSendsThePhoneBackToTheStart() throws Exception {
        join("张三");
        // Stopping the server cuts the control connection, and the app must react by starting
        // InitActivity.
        server.stop();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(InitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chairmanCastsOwnPhoneToTheProjectorUntilLeavingTheMediaList() throws Exception {
        CastReceiver receiver = new CastReceiver(server.ip);
        // The receiver takes this phone's screen stream; the finally block stops it even when an
        // assertion fails.
        receiver.start();
        try {
            // Overlays are allowed so that the app can show its floating 投屏中 view.
            ShadowSettings.setCanDrawOverlays(true);
            ChairmanActivity chairman = (ChairmanActivity) join("张三");
            RecyclerView list = chairman.findViewById(R.id.recycler_view);
            waitFor(() -> rows(list) == 1);
            // The chairman selects its own row, so the cast is of this phone.
            row(list, 0).performClick();
            chairman.findViewById(R.id.begin_cast_screen).performClick();
            // Waits until the receiver has a current session with a positive idr count.
            waitFor(() -> receiver.current() != null && receiver.current().idr > 0);
            // The service is built by hand, and floatViews feeds it the FloatService intents the
            // app sent.
            FloatService floats = Robolectric.buildService(FloatService.class).create().get();
            assertEquals(1, floatViews(floats));
            // Casting this phone also starts the local media list.
            Intent media = shadowOf(app).getNextStartedActivity();
            assertEquals(MultimediaActivity.class.getName(), media.getComponent().getClassName());

            leave(chairman, media);
            // Leaving the media list ends the cast: the receiver's first session closes, and the
            // server clears the casting flag.
            waitFor(() -> !receiver.sessions.get(0).open && !server.user("张三").casting);
            // The floating view is gone once the cast has stopped.
            assertEquals(0, floatViews(floats));
            assertNull(receiver.sessions.get(0).invalid);
        } finally {
            receiver.stop();
        }
    }

    @Test
    public void participantMadeChairmanWhileCastingTakesTheChairOnLeavingTheMediaList() throws Exception {
        server.command("add 张三");
        NonchairmanActivity participant = (NonchairmanActivity) join("李四");
        server.command("cast 李四");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent media = shadowOf(app).getNextStartedActivity();
        // The server hands the chair to this casting participant.
        server.command("chair 张三 李四");
        // The test waits for sameScreenIsLocal to be true in the data preferences before leaving
        // the media list.
        waitFor(() -> participant.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("sameScreenIsLocal", false));

        leave(participant, media);
        waitFor(() -> !server.user("李四").casting && shadowOf(app).peekNextStartedActivity() != null);
        // On leaving the media list, the phone opens ChairmanActivity rather than going back as a
        // participant.
        assertEquals(ChairmanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chairmanScreenOutlivesEmptyRepliesAndShowsNoCastTheyDidNotMake() throws Exception {
        ChairmanActivity chairman = (ChairmanActivity) join("张三");
        RecyclerView list = chairman.findViewById(R.id.recycler_view);
        TextView button = chairman.findViewById(R.id.begin_cast_screen_text);
        waitFor(() -> rows(list) == 1);
        server.command("add 李四");
        waitFor(() -> rows(list) == 2);
        row(list, 1).performClick();

        // starSameScreen is answered with nothing, and the button must keep its start label.
        server.emptyReplies.add("starSameScreen");
        int seen = server.log.size();
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        answered(seen);
        assertEquals("开始投屏", button.getText().toString());
        server.emptyReplies.clear();
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        // With replies back to normal, the same click starts the cast.
        waitFor(() -> server.user("李四").casting && button.getText().toString().equals("退出投屏"));

        // An empty reply to stopSameScreen leaves the cast running, and the stop label stays.
        server.emptyReplies.add("stopSameScreen");
        seen = server.log.size();
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        answered(seen);
        assertEquals("退出投屏", button.getText().toString());
        server.emptyReplies.add("obtainUser");
        seen = server.log.size();
        server.command("add 王五"); // its push has the list asked for again
        answered(seen);
        // An empty obtainUser reply must not clear the list, which still shows its two rows.
        assertEquals(2, rows(list));
    }

    @Test
    public void refusedHandOverKeepsTheChairmanScreenAndMeeting() throws Exception {
        ChairmanActivity chairman = (ChairmanActivity) join("张三");
        RecyclerView list = chairman.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1);
        server.command("add 李四");
        waitFor(() -> rows(list) == 2);
        // The long press opens the confirm dialog, but it is not confirmed yet.
        row(list, 1).performLongClick();
        int seen = server.log.size();
        // answered then waits for the server's reply to what this leave causes.
        server.command("leave 李四"); // gone before the chairman confirms
        answered(seen);
        seen = server.log.size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answered(seen);
        // Confirming a hand-over to a user who has left keeps this screen open and starts nothing,
        // and the chair stays with this phone.
        assertFalse(chairman.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.user("张三").chairman);
    }

    @Test
    public void chairmanStopsItsOwnCastStartedBeforeThisScreen() throws Exception {
        ChairmanActivity chairman = (ChairmanActivity) join("张三");
        TextView button = chairman.findViewById(R.id.begin_cast_screen_text);
        waitFor(() -> rows(chairman.findViewById(R.id.recycler_view)) == 1);
        // The cast is started from the server side rather than by this screen's button, yet the
        // button must show the stop label and stopping must work.
        server.command("cast 张三");
        waitFor(() -> button.getText().toString().equals("退出投屏"));
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        waitFor(() -> !server.user("张三").casting && button.getText().toString().equals("开始投屏"));
    }

    @Test
    public void participantWhoRefusedCaptureFollowsACastAndItsStop() throws Exception {
        server.command("add 张三");
        // A null grant refuses screen capture; the participant can still be told to cast.
        NonchairmanActivity participant = (NonchairmanActivity) join("李四", null);
        server.command("cast 李四");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent media = shadowOf(app).getNextStartedActivity();
        int seen = server.log.size();
        server.command("stop 李四");
        answered(seen);
        seen = server.log.size();
        leave(participant, media);
        answered(seen);
        // After the server's stop and then leaving the media list, the participant screen stays
        // open and no cast remains.
        assertFalse(participant.isFinishing());
        assertFalse(server.user("李四").casting);
    }

    @Test
    public void chairmanWhoRefusedCaptureLeavesTheMediaListOfItsOwnCast() throws Exception {
        // A chairman that refused capture can still select itself and cast, which opens the media
        // list.
        ChairmanActivity chairman = (ChairmanActivity) join("张三", null);
        RecyclerView list = chairman.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1);
        row(list, 0).performClick();
        chairman.findViewById(R.id.begin_cast_screen).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        int seen = server.log.size();
        leave(chairman, shadowOf(app).getNextStartedActivity());
        answered(seen);
        // Leaving that list stops the chairman's cast on the server.
        assertFalse(server.user("张三").casting);
    }

    @Test
    public void loginAndParticipantScreensOutliveEmptyReplies() throws Exception {
        server.command("add 张三");
        // The login request is answered with nothing, and LoginActivity must stay open.
        server.emptyReplies.add("login");
        ARouter.getInstance().build("/samescreen/login").navigation();
        // Built by hand like join, but without the consent answer and the wait for a screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the capture consent
        ((EditText) login.findViewById(R.id.user_name)).setText("李四");
        int seen = server.log.size();
        login.findViewById(R.id.login_btn).performClick();
        answered(seen);
        assertFalse(login.isFinishing());

        server.emptyReplies.clear();
        NonchairmanActivity participant = (NonchairmanActivity) join("李四");
        // An empty reply to the participant's obtainUser must not close its screen.
        server.emptyReplies.add("obtainUser");
        seen = server.log.size();
        server.command("add 王五"); // its push has the participant ask for its state
        answered(seen);
        assertFalse(participant.isFinishing());
    }

    /** Waits for the meeting server to answer a request logged after its first seen lines, and lets the app take the answer. */
    private void answered(int seen) throws InterruptedException {
        // A line containing -> is taken as a reply the server sent; skipping seen lines ignores
        // replies to earlier requests.
        waitFor(() -> server.log.stream().skip(seen).anyMatch(l -> l.contains("->")));
        // Ten rounds of sleep and idle give the app's main looper time to handle the reply before
        // the caller asserts.
        for (int i = 0; i < 10; i++) settle();
    }

    /** Opens the local media list the meeting screen started, leaves it, and hands its answer back. */
    private void leave(Activity meeting, Intent media) {
        // Read permission is granted before MultimediaActivity is built, which reads local media
        // as it sets up.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built from the intent the meeting screen started, so it gets the same extras.
        MultimediaActivity host = Robolectric.buildActivity(MultimediaActivity.class, media).setup().get();
        host.finish();
        // The media list's result code and intent are delivered to the meeting screen by hand,
        // since nothing routes them between hand-built activities.
        shadowOf(meeting).receiveResult(media, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
    }

    /** Runs the FloatService commands the app sent; the floating views on screen after them. */
    private int floatViews(FloatService floats) {
        // Drains every started service intent. Those for FloatService go to onStartCommand in the
        // order sent, and the others are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(FloatService.class.getName())) floats.onStartCommand(i, 0, 1);
        }
        int n = 0;
        ShadowWindowManagerImpl windows = Shadow.extract(floats.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            // Counts the text views whose text is 投屏中 among the views on the service's window
            // manager.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("投屏中")) n++;
        }
        return n;
    }

    private Activity join(String name) throws Exception {
        // Joins with capture allowed.
        return join(name, ScreenCaptureGrant.allow());
    }

    /** Opens /samescreen/login, answers the capture consent with grant (null: refused), joins as name; the screen it opens, or null. */
    private Activity join(String name, Intent grant) throws Exception {
        ARouter.getInstance().build("/samescreen/login").navigation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The login screen starts the capture consent as it sets up, so that intent is the next
        // started activity.
        Intent consent = shadowOf(app).getNextStartedActivity();
        shadowOf(login).receiveResult(consent, grant != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, grant);
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        // Cleared so that the wait below sees only a toast raised by this login.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        // A login either finishes the screen or shows a toast, such as the duplicate-name refusal.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // When no screen was started, the login was refused.
        if (next == null) return null;
        // The screen started after login carries the data extra exactly when capture was granted.
        assertEquals(grant != null, next.hasExtra("data"));
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        screens.add(c);
        // Returns only once the control connection is up, so callers can send server commands
        // right away.
        waitFor(() -> server.phoneCount() > 0); // the control connection is up
        return c.get();
    }

    private static void settle() throws InterruptedException {
        // The sleep lets replies from server threads reach the main looper's queue, and the idle
        // then runs what they posted.
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }
}
