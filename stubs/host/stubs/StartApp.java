package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.baselibrary.BaseConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host (stands in for Android on a phone): launches the app as Android does - the manifest's
 * Application, then its launcher activity - starts each activity the app asks for, lets the main
 * looper run, prints the screen reached and saves a PNG screenshot of it. The app's settings are
 * kept in target/device-data between launches, as a phone keeps them. The app-server stand-in
 * (AppServer) runs on the port of the app's server setting (BaseConstant.baseUrl), and a projector
 * stand-in on the LAN (127.0.0.2, or -Dprojector.ip=...).
 * Run: mvn test -Dtest=StartApp [-Dstart.seconds=5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File DATA = new File("target/device-data");
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(URI.create(BaseConstant.baseUrl).getPort());
        Projector projector = new Projector(System.getProperty("projector.ip", "127.0.0.2"), "AA:BB:CC:DD:EE:01");
        projector.start();
        Application app = RuntimeEnvironment.getApplication();
        restore(app);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(app, Long.getLong("start.seconds", 5) * 1000);
        Activity top = top();
        System.out.println("screen reached: " + (top == null ? "none (the app finished)" : top.getClass().getName()));
        if (top != null) System.out.println("screenshot: " + screenshot(top, new File("target/screen.png")));
        save(app);
        projector.stop();
        server.stop();
    }

    /** Runs the main looper for the given time, starting each activity the app asks for. */
    public void run(Application app, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) launch(next);
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == running.get(running.size() - 1);
                    c.pause().stop().destroy();
                    running.remove(c);
                    // The activity below comes back to the front, as Android brings it back.
                    if (wasTop && !running.isEmpty() && !running.get(running.size() - 1).get().isFinishing()) {
                        running.get(running.size() - 1).restart().resume();
                    }
                    reportTop();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("not in the app, left to the system: " + intent);
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!running.isEmpty()) {
                Activity last = top();
                if (last != null) running.get(running.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            running.add(c);
            reportTop();
            System.out.println("started: " + cls.getName());
            return c.get();
        } catch (ClassNotFoundException e) {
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
        root.draw(new Canvas(bitmap));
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
