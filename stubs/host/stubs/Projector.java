// Stand-in for a projector on the LAN (a device): UDP announcement to 127.0.0.1:8003, TCP 60888 push socket, HTTP 8088 launcher API, UDP voice stream, the mirroring app's meeting server (MeetingServer) and cast receiver (CastReceiver).
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One projector on a loopback address of its own (127.0.0.2, 127.0.0.3, ...); every socket binds
 * that address, so several can run at once. Wire formats follow the app's code:
 * <ul>
 * <li>Announcement: {@code <ip>###x###<mac>} by unicast UDP to 127.0.0.1:8003 every second
 *     (SylinMulticastSocketSingle_Tool: binds 8003 :65, splits on "###" into 3 parts, ip=[0], mac=[2] :102-106).</li>
 * <li>Push socket on {@code <ip>:60888}: the app connects, reads 40-byte frames of JSON with an int
 *     "type" and echoes type 0 frames byte for byte (SylinPushSocketConnect_Tool :52-55, :94-108). The
 *     app drops the device after 8 s without a frame, so a heartbeat {@code {"type":0}} goes out every
 *     3 s. A type other than 0 makes the device tab re-fetch the app list (DeviceFragmentTypeCallBack).</li>
 * <li>HTTP on {@code <ip>:8088}: parameters from the query string (LauncherServer, Retrofit @Query) or
 *     a form body (SylinHttpConnectLoaclSingleManger); replies {@code {"state":"1"}} or
 *     {@code {"state":"0","error":...}}.</li>
 * <li>Voice: raw datagrams on {@code <ip>:VOICE_PORT}, counted between starVoice star and end.</li>
 * <li>Teaching app: opening "com.jalvolor.education" starts its TeachingPeer on {@code <ip>:education.port}.</li>
 * </ul>
 */
public class Projector {
    public static final int DISCOVERY_PORT = 8003;
    public static final int PUSH_PORT = 60888;
    public static final int HTTP_PORT = 8088;
    /** No port for the voice stream is in the app's code (its sending tool is missing); the tool that sends it must use this one. */
    public static final int VOICE_PORT = Integer.getInteger("projector.voicePort", 8004);
    public static final int FRAME_SIZE = 40;
    /** HDP live-TV channel ids the app sends (TvListActivity: CCTV "1".."15", local "101".."132"). */
    public static final List<String> HDP_CHANNELS = new ArrayList<>();
    static {
        for (int i = 1; i <= 15; i++) HDP_CHANNELS.add(String.valueOf(i));
        for (int i = 101; i <= 132; i++) HDP_CHANNELS.add(String.valueOf(i));
    }

    public final String ip;
    public final String mac;
    /** Installed apps, packageName to appName; served by getAllAppInfo, checked by openApp. */
    public final Map<String, String> apps = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The mirroring app's meeting server, started when the app is opened (openApp com.shine.tp.tpshine). */
    public final MeetingServer meeting;
    /** The mirroring app's cast receiver, started with the meeting server. */
    public final CastReceiver cast;
    /** False acts as a projector without the HDP app: every openHDP is refused. */
    public volatile boolean hdpInstalled = true;

    // Public record for tests: what the projector got, in order.
    public final List<String> log = new CopyOnWriteArrayList<>();
    public final List<String> keyEvents = new CopyOnWriteArrayList<>();
    public final List<String> longKeyEvents = new CopyOnWriteArrayList<>();
    public final List<String> texts = new CopyOnWriteArrayList<>();
    public final List<String> openedApps = new CopyOnWriteArrayList<>();
    public final List<String> openedChannels = new CopyOnWriteArrayList<>();
    /** "star" / "end" in the order they came. */
    public final List<String> voiceEvents = new CopyOnWriteArrayList<>();
    /** Bytes received per finished voice session (one entry per "end"). */
    public final List<Long> voiceByteCounts = new CopyOnWriteArrayList<>();
    public final AtomicLong voiceBytesNow = new AtomicLong();
    /** Heartbeat echoes the app sent back on the push socket. */
    public final AtomicInteger heartbeatEchoes = new AtomicInteger();
    public volatile boolean voiceActive;
    /** The teaching app ("com.jalvolor.education"): its peer listens once the app is opened. */
    public final TeachingPeer teaching;

    private final List<Socket> pushClients = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();
    private ScheduledExecutorService timers;
    private DatagramSocket announceSocket;
    private DatagramSocket voiceSocket;
    private ServerSocket pushServer;
    private HttpServer http;
    private Thread acceptThread;
    private Thread voiceThread;
    private volatile boolean running;

    public Projector(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
        meeting = new MeetingServer(ip);
        cast = new CastReceiver(ip);
        apps.put("com.shine.tp.tpshine", "无线投屏");
        apps.put("com.jalvolor.education", "互动教学");
        teaching = new TeachingPeer(ip);
        apps.put("com.android.settings", "设置");
        apps.put("com.example.video", "视频");
    }

    public synchronized void start() throws IOException {
        if (running) return;
        running = true;
        try {
            InetAddress bindAddr = InetAddress.getByName(ip);
            announceSocket = new DatagramSocket(new InetSocketAddress(bindAddr, 0));
            voiceSocket = new DatagramSocket(new InetSocketAddress(bindAddr, VOICE_PORT));
            pushServer = new ServerSocket();
            pushServer.setReuseAddress(true);
            pushServer.bind(new InetSocketAddress(bindAddr, PUSH_PORT));
            http = HttpServer.create(new InetSocketAddress(bindAddr, HTTP_PORT), 0);
        } catch (IOException e) {
            stop();
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(new Thread(r, "projector-" + ip + "-http"))));
        http.start();
        timers = Executors.newScheduledThreadPool(2, r -> daemon(new Thread(r, "projector-" + ip + "-timer")));
        AppServer.deviceOnline(mac, true); // the projector is on the internet too
        timers.scheduleAtFixedRate(this::announce, 0, 1, TimeUnit.SECONDS);
        timers.scheduleAtFixedRate(() -> push(0), 3, 3, TimeUnit.SECONDS);
        final ServerSocket server = pushServer;
        final DatagramSocket voice = voiceSocket;
        acceptThread = thread("push-accept", () -> acceptLoop(server));
        voiceThread = thread("voice", () -> voiceLoop(voice));
        say("started: announce " + announcement() + " to 127.0.0.1:" + DISCOVERY_PORT + ", push :" + PUSH_PORT
                + ", http :" + HTTP_PORT + ", voice udp :" + VOICE_PORT);
    }

    /** Closes every socket (the app sees its push connection end) and waits for the threads. */
    public synchronized void stop() {
        if (!running) return;
        running = false;
        voiceActive = false;
        AppServer.deviceOnline(mac, false);
        meeting.stop();
        cast.stop();
        teaching.stop();
        if (timers != null) timers.shutdownNow();
        if (http != null) {
            http.stop(0);
            if (http.getExecutor() != null) ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
        closeQuietly(pushServer);
        for (Socket s : pushClients) closeQuietly(s);
        pushClients.clear();
        closeQuietly(announceSocket);
        closeQuietly(voiceSocket);
        for (Thread t : new Thread[] {acceptThread, voiceThread}) {
            try {
                if (t != null) t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        timers = null; http = null; pushServer = null; announceSocket = null; voiceSocket = null;
        acceptThread = null; voiceThread = null;
        say("stopped");
    }

    public boolean isRunning() { return running; }

    /** Number of app connections on the push socket. */
    public int pushClientCount() { return pushClients.size(); }

    public String announcement() { return ip + "###x###" + mac; }

    /** Sends a 40-byte {"type":N} frame to every connected app; N != 0 tells it the app list changed. */
    public void push(int type) {
        byte[] frame = frame(type);
        for (Socket s : pushClients) {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                dropClient(s);
            }
        }
        if (type != 0) say("push type " + type + " to " + pushClients.size() + " app(s)");
    }

    /** Installs an app and tells connected apps the list changed (push type 1). */
    public void installApp(String packageName, String appName) {
        apps.put(packageName, appName);
        say("installed " + packageName);
        push(1);
    }

    /** Removes an app and tells connected apps the list changed (push type 1). */
    public void uninstallApp(String packageName) {
        apps.remove(packageName);
        say("uninstalled " + packageName);
        push(1);
    }

    /** A 40-byte frame: UTF-8 JSON padded with spaces, as the app's readFully(byte[40]) expects. */
    public static byte[] frame(int type) {
        byte[] json = ("{\"type\":" + type + "}").getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[FRAME_SIZE];
        Arrays.fill(frame, (byte) ' ');
        System.arraycopy(json, 0, frame, 0, json.length);
        return frame;
    }

    // ---- discovery and push ----

    private void announce() {
        DatagramSocket socket = announceSocket;
        if (socket == null) return;
        try {
            byte[] data = announcement().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), DISCOVERY_PORT));
        } catch (IOException e) {
            if (running) say("announce failed: " + e);
        }
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pushClients.add(s);
                say("push socket: app connected from " + s.getRemoteSocketAddress());
                thread("push-read", () -> readLoop(s));
            } catch (IOException e) {
                if (!server.isClosed()) say("push accept failed: " + e);
            }
        }
    }

    /** Reads the app's 40-byte heartbeat echoes until the connection ends. */
    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] buf = new byte[FRAME_SIZE];
            while (true) {
                in.readFully(buf);
                String text = new String(buf, StandardCharsets.UTF_8).trim();
                try {
                    if (JSONObject.parseObject(text).getIntValue("type") == 0) {
                        heartbeatEchoes.incrementAndGet();
                        continue;
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: logged below
                }
                say("push socket: app sent " + text);
            }
        } catch (IOException e) {
            dropClient(s);
        }
    }

    private void dropClient(Socket s) {
        if (pushClients.remove(s)) {
            closeQuietly(s);
            if (running) say("push socket: app disconnected");
        }
    }

    // ---- voice ----

    private void voiceLoop(DatagramSocket socket) {
        byte[] buf = new byte[65536];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        while (!socket.isClosed()) {
            try {
                socket.receive(p);
                if (voiceActive) voiceBytesNow.addAndGet(p.getLength());
            } catch (IOException e) {
                if (!socket.isClosed()) say("voice receive failed: " + e);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex);
            String iconOf = path.startsWith("/icon/") && path.endsWith(".png") ? path.substring(6, path.length() - 4) : null;
            if (iconOf != null && apps.containsKey(iconOf)) {
                reply(ex, 200, "image/png", icons.computeIfAbsent(iconOf, Projector::png));
                say(ex.getRequestMethod() + " " + path);
                return;
            }
            JSONObject r;
            switch (path) {
                case "/getAllAppInfo": r = appList(); break;
                case "/openApp": r = openApp(q.get("packageName")); break;
                case "/openHDP": r = openHDP(q.get("hdpChannel")); break;
                case "/keyEvent": r = key(q.get("keyEvent"), keyEvents, "keyEvent"); break;
                case "/longKeyEvent": r = key(q.get("keyEvent"), longKeyEvents, "longKeyEvent"); break;
                case "/kayboardText": r = text(q.get("text")); break;
                case "/starVoice": r = voice(q.get("key"), q.get("starID")); break;
                default:
                    say(ex.getRequestMethod() + " " + path + " -> 404");
                    reply(ex, 404, "application/json; charset=utf-8", fail("unknown path " + path).toJSONString().getBytes(StandardCharsets.UTF_8));
                    return;
            }
            reply(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject appList() {
        JSONArray list = new JSONArray();
        Map<String, String> installed;
        synchronized (apps) {
            installed = new LinkedHashMap<>(apps);
        }
        for (Map.Entry<String, String> e : installed.entrySet()) {
            String iconPath = "/icon/" + e.getKey() + ".png"; // Glide loads http://<ip>:<http_pot> + this
            JSONObject a = new JSONObject(true);
            a.put("appName", e.getValue());
            a.put("packageName", e.getKey());
            a.put("versionName", "1.0");
            a.put("linkAppIconUrl", iconPath);
            a.put("systemType", "android");
            list.add(a);
        }
        say("getAllAppInfo -> " + list.size() + " apps");
        JSONObject r = ok();
        r.put("appInfoList", list);
        return r;
    }

    private JSONObject openApp(String pkg) {
        boolean has = pkg != null && apps.containsKey(pkg);
        say("openApp " + pkg + (has ? " -> opened" : " -> not installed"));
        if (!has) return fail("未安装该应用");
        openedApps.add(pkg);
        if (pkg.equals("com.shine.tp.tpshine")) {
            try {
                meeting.start();
                cast.start();
            } catch (IOException e) {
                say("meeting server failed: " + e);
            }
        }
        if (pkg.equals("com.jalvolor.education")) {
            try {
                teaching.start();
            } catch (IOException e) {
                say("teaching app failed to start: " + e);
            }
        }
        return ok();
    }

    private JSONObject openHDP(String channel) {
        boolean known = hdpInstalled && channel != null && HDP_CHANNELS.contains(channel);
        say("openHDP " + channel + (known ? " -> playing" : " -> refused"));
        if (!known) return fail(hdpInstalled ? "未知频道" : "未安装HDP电视直播");
        openedChannels.add(channel);
        return ok();
    }

    private JSONObject key(String code, List<String> record, String what) {
        say(what + " " + code);
        if (code == null || !code.matches("\\d+")) return fail("无效按键");
        record.add(code);
        return ok();
    }

    private JSONObject text(String text) {
        say("kayboardText \"" + text + "\"");
        if (text == null) return fail("没有文字");
        texts.add(text);
        return ok();
    }

    private JSONObject voice(String key, String starID) {
        if ("star".equals(key)) {
            voiceBytesNow.set(0);
            voiceActive = true;
            voiceEvents.add("star");
            say("starVoice star (starID " + starID + "), listening on udp :" + VOICE_PORT);
            return ok();
        }
        if ("end".equals(key)) {
            voiceActive = false;
            long n = voiceBytesNow.getAndSet(0);
            voiceEvents.add("end");
            voiceByteCounts.add(n);
            say("starVoice end (starID " + starID + "), " + n + " voice bytes");
            return ok();
        }
        say("starVoice unknown key " + key);
        return fail("无效参数");
    }

    private static JSONObject ok() {
        JSONObject r = new JSONObject(true);
        r.put("state", "1");
        r.put("error", "");
        return r;
    }

    private static JSONObject fail(String error) {
        JSONObject r = new JSONObject(true);
        r.put("state", "0");
        r.put("error", error);
        return r;
    }

    /** Query-string and form-body parameters together (the body wins on a clash). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        parseInto(m, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        if (body.size() > 0) parseInto(m, new String(body.toByteArray(), StandardCharsets.UTF_8));
        return m;
    }

    private static void parseInto(Map<String, String> m, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 96x96 square in a colour taken from the package name. */
    private static byte[] png(String seed) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- small helpers ----

    private void say(String line) {
        String l = "[Projector " + ip + "] " + line;
        log.add(l);
        System.out.println(l);
    }

    private Thread thread(String name, Runnable r) {
        Thread t = daemon(new Thread(r, "projector-" + ip + "-" + name));
        t.start();
        return t;
    }

    private static Thread daemon(Thread t) {
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs one projector: {@code Projector [ip] [mac]}. Commands on stdin: "push N" sends a push frame
     * of type N, "install PKG NAME" / "uninstall PKG" change the app list, "meeting CMD" goes to the meeting server (MeetingServer.command), "quit" stops.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Projector p = new Projector(args.length > 0 ? args[0] : "127.0.0.2", args.length > 1 ? args[1] : "AA:BB:CC:DD:EE:01");
        p.start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::stop));
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (w[0].equals("push") && w.length > 1) p.push(Integer.parseInt(w[1]));
                else if (w[0].equals("install") && w.length > 2) p.installApp(w[1], w[2]);
                else if (w[0].equals("uninstall") && w.length > 1) p.uninstallApp(w[1]);
                else if (w[0].equals("quit")) System.exit(0);
                else if (w[0].equals("meeting") && w.length > 1) p.meeting.command(line.trim().substring(8));
                else if (!w[0].isEmpty()) System.out.println("commands: push N | install PKG NAME | uninstall PKG | meeting CMD | quit");
            } catch (NumberFormatException e) {
                System.out.println("push needs a number");
            }
        }
        Thread.currentThread().join(); // stdin closed: keep running until killed
    }
}
