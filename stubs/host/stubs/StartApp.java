package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.android.baselibrary.BaseConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host (stands in for Android on a phone): launches the app as Android does - the manifest's
 * Application, then its launcher activity - starts each activity the app asks for (an implicit
 * intent goes to the activity whose filter takes it; a singleTask one already running gets the
 * intent in onNewIntent), gives the front activity the window focus, lets the main looper run,
 * prints the screen reached and saves a PNG screenshot of it. The app's settings are kept in
 * target/device-data between launches, as a phone keeps them. The app-server stand-in
 * (AppServer) runs on the port of the app's server setting (BaseConstant.baseUrl). The songs and
 * videos of its media store are the files under target/device-data/sdcard. Started services run,
 * and a finished activity's result goes back to the one that started it for a result.
 * The projector stand-in runs on the LAN meanwhile (127.0.0.2, or -Dprojector.ip=...).
 * Run: mvn test -Dtest=StartApp [-Dstart.seconds=5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File DATA = new File("target/device-data");
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Activities stopped under another one. */
    private final Set<ActivityController<? extends Activity>> covered = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(URI.create(BaseConstant.baseUrl).getPort());
        Projector projector = new Projector(System.getProperty("projector.ip", "127.0.0.2"), "AA:BB:CC:DD:EE:01");
        projector.start();
        Application app = RuntimeEnvironment.getApplication();
        install(app);
        restore(app);
        MediaStoreProvider.install(new File(DATA, "sdcard"));
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(app, Long.getLong("start.seconds", 5) * 1000);
        Activity top = top();
        System.out.println("screen reached: " + (top == null ? "none (the app finished)" : top.getClass().getName()));
        if (top != null) System.out.println("screenshot: " + screenshot(top, new File("target/screen.png")));
        leave();
        save(app);
        projector.stop();
        server.stop();
    }

    /** Android grants the manifest's install-time permissions when the app is installed; the runtime ones are asked for. */
    private static void install(Application app) throws PackageManager.NameNotFoundException {
        List<String> runtime = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!runtime.contains(permission)) shadowOf(app).grantPermissions(permission);
        }
    }

    /** Runs the main looper for the given time, starting each activity the app asks for. */
    public void run(Application app, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            List<Intent> started = new ArrayList<>();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
            for (Intent intent : started) { // in the order the app started them
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) allow(intent);
                else launch(intent);
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) startService(next);
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.remove(next.getComponent().getClassName());
                if (c != null) c.destroy();
            }
            closeFinished();
        }
    }

    /** Destroys the activities that finished; the one uncovered comes back to the front. */
    private void closeFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                int i = running.indexOf(c);
                c.pause().stop().destroy();
                running.remove(c);
                if (i > 0) deliverResult(running.get(i - 1).get(), c.get());
                reportTop();
            }
        }
        if (!running.isEmpty() && covered.remove(running.get(running.size() - 1))) {
            running.get(running.size() - 1).restart().resume().windowFocusChanged(true);
        }
    }

    /**
     * The system's permission dialog for the activity in front: the user allows. The answer goes back
     * as the dialog's result, through the activity's result dispatch, as Android hands it.
     */
    private void allow(Intent request) {
        Activity asking = top();
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(asking.getApplication()).grantPermissions(permissions);
        shadowOf(asking).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]));
        System.out.println("allowed: " + String.join(", ", permissions));
    }

    /** The user leaves the app (home key): the activity in front is paused and stopped. */
    public void leave() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (!running.get(i).get().isFinishing()) {
                running.get(i).pause().stop();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo target = intent.getComponent() == null ? pm.resolveActivity(intent, 0) : null;
        if (target != null) intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("not in the app, left to the system: " + intent);
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (pm.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (ActivityController<? extends Activity> old : running) {
                    if (old.get().getClass() != cls || old.get().isFinishing()) continue;
                    // singleTask: the activities above it close and the running one gets the intent
                    boolean wasCovered = covered.remove(old);
                    for (int i = running.indexOf(old) + 1; i < running.size(); i++) running.get(i).get().finish();
                    closeFinished();
                    if (wasCovered) old.restart(); else old.pause();
                    old.newIntent(intent).resume().windowFocusChanged(true);
                    System.out.println("brought to front: " + cls.getName());
                    return old.get();
                }
            }
            if (!running.isEmpty()) {
                Activity last = top();
                if (last != null && covered.add(running.get(running.size() - 1))) running.get(running.size() - 1).windowFocusChanged(false).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
            running.add(c);
            reportTop();
            System.out.println("started: " + cls.getName());
            return c.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a finished activity's result to the one below it, when that one started it for a result. */
    private static void deliverResult(Activity caller, Activity finished) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException startedWithoutResult) {
            // no result goes back
        }
    }

    /** Runs a started service as Android does: created once (or the instance already bound), then each start handed to onStartCommand. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service bound = boundService(intent.getComponent());
        if (bound != null) {
            bound.onStartCommand(intent, 0, 1);
            return;
        }
        try {
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The instance Robolectric created when the app bound the service (robolectric.bindRealServices), if any. */
    private static Service boundService(android.content.ComponentName component) {
        try {
            Object instrumentation = Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
            java.lang.reflect.Field f = instrumentation.getClass().getDeclaredField("realBoundServices");
            f.setAccessible(true);
            Object real = f.get(instrumentation);
            java.lang.reflect.Field r = real.getClass().getDeclaredField("records");
            r.setAccessible(true);
            Object record = ((Map<?, ?>) r.get(real)).get(component);
            if (record == null) return null;
            java.lang.reflect.Field sf = record.getClass().getDeclaredField("service");
            sf.setAccessible(true);
            return (Service) sf.get(record);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (!running.get(i).get().isFinishing()) return running.get(i).get();
        }
        return null;
    }

    /** Tells the activity manager which activity is on top of the app's task, as Android's does. */
    private void reportTop() {
        Activity top = top();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top == null ? null : top.getComponentName();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(top == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Windows the app added over others (a service's floating view), where their gravity puts them.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View v : windows.getViews()) {
            if (v == root || !(v.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if (lp.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) continue;
            boolean right = (lp.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.RIGHT;
            canvas.save();
            canvas.translate(right ? bitmap.getWidth() - v.getWidth() - lp.x : lp.x, lp.y);
            v.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts back the settings the app kept at its last launch. */
    @SuppressWarnings("unchecked")
    private static void restore(Context context) throws Exception {
        File file = new File(DATA, "shared_prefs.ser");
        if (!file.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) in.readObject();
            for (Map.Entry<String, Map<String, Object>> prefs : all.entrySet()) {
                SharedPreferences.Editor editor = context.getSharedPreferences(prefs.getKey(), Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, Object> e : prefs.getValue().entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof String) editor.putString(e.getKey(), (String) v);
                    else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                    else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                    else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                    else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
                    else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
                }
                editor.commit();
            }
        }
    }

    private static void save(Context context) throws Exception {
        Map<String, Map<String, Object>> all = new HashMap<>();
        String[] names = new File(context.getDataDir(), "shared_prefs").list();
        for (String name : names == null ? new String[0] : names) {
            String prefs = name.replace(".xml", "");
            all.put(prefs, new HashMap<>(context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll()));
        }
        DATA.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(DATA, "shared_prefs.ser")))) {
            out.writeObject(all);
        }
    }
}
