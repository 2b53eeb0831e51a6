// Stand-in for the projector's mirroring app's meeting server (same-screen meetings): HTTP on <ip>:8089 and the TCP control connection on <ip>:8090, speaking what HttpRequestSingle and TCPControllSingle speak.
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.samescreenlibrary.Activity.Category;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * One meeting, held in memory. Ports come from the settings the app reads too
 * ("samescreen.http.port", "samescreen.tcp.port").
 * <ul>
 * <li>HTTP: form POSTs to /samescreen/login (userName), obtainUser, starSameScreen, stopSameScreen,
 *     logOut (userId, userName), changeChairman (userId, userName, newUserId, newUserName). Replies
 *     carry "state" ("1" ok, "0" refused, with "erroInfo"); obtainUser adds the asking user's flags and
 *     "userlist", a JSON text of [{userId, userName, isChairmanFlg, isSameScreenFlg}]. The first user
 *     to join is chairman; a name already in the meeting is refused (erroCode Category.SAME_NAME).</li>
 * <li>Control: each phone keeps a TCP connection; after every change the server writes
 *     {"category":N} and a newline to all of them (Category.USERS_INFO, BEGIN_CAST, STOP_CAST).
 *     Stopping the server closes them.</li>
 * <li>emptyReplies: requests (by name, e.g. "obtainUser") answered with an empty body and not acted on.</li>
 * </ul>
 */
public class MeetingServer {
    public static final int HTTP_PORT = Integer.getInteger("samescreen.http.port", 8089);
    public static final int TCP_PORT = Integer.getInteger("samescreen.tcp.port", 8090);

    /** A meeting member: a phone that joined, or one added on the server's side. */
    public static class User {
        public final String id, name;
        public volatile boolean chairman, casting;

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public final String ip;
    /** Every request and change, in order (also printed). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Requests answered with an empty body (HTTP 200) and not acted on. */
    public final Set<String> emptyReplies = ConcurrentHashMap.newKeySet();
    private final List<User> users = new ArrayList<>();
    private final List<Socket> phones = new CopyOnWriteArrayList<>();
    private int nextId = 1;
    private HttpServer http;
    private ServerSocket control;
    private volatile boolean running;

    public MeetingServer(String ip) {
        this.ip = ip;
    }

    public synchronized void start() throws IOException {
        if (running) return;
        InetAddress bindAddr = InetAddress.getByName(ip);
        control = new ServerSocket();
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(bindAddr, TCP_PORT));
        try {
            http = HttpServer.create(new InetSocketAddress(bindAddr, HTTP_PORT), 0);
        } catch (IOException e) {
            control.close();
            throw e;
        }
        http.createContext("/samescreen/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(new Thread(r, "meeting-http"))));
        http.start();
        running = true;
        final ServerSocket server = control;
        daemon(new Thread(() -> accept(server), "meeting-control")).start();
        say("started: http :" + HTTP_PORT + ", control :" + TCP_PORT);
    }

    /** Closes everything; the phones see their control connection end. The meeting is forgotten. */
    public synchronized void stop() {
        if (!running) return;
        running = false;
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        close(control);
        for (Socket s : phones) close(s);
        phones.clear();
        synchronized (this) {
            users.clear();
        }
        say("stopped");
    }

    public boolean isRunning() { return running; }

    /** Open control connections. */
    public int phoneCount() { return phones.size(); }

    /** The member with this name, or null. */
    public synchronized User user(String name) {
        for (User u : users) if (u.name.equals(name)) return u;
        return null;
    }

    public synchronized List<User> users() { return new ArrayList<>(users); }

    /** Joins a member (as a phone's login does); null if the name is empty or taken. */
    private User join(String name) {
        User u;
        synchronized (this) {
            if (name == null || name.isEmpty() || user(name) != null) return null;
            u = new User(String.valueOf(nextId++), name);
            u.chairman = users.isEmpty();
            users.add(u);
        }
        say("joined " + name + " (id " + u.id + (u.chairman ? ", chairman)" : ")"));
        return u;
    }

    /** Marks a member casting (one at a time), as the chairman's "开始投屏" does; null if done, else why not. */
    private String cast(String name) {
        synchronized (this) {
            User u = user(name);
            if (u == null) return "用户不存在";
            for (User o : users) if (o.casting && o != u) return o.name + "正在投屏";
            u.casting = true;
        }
        say(name + " casting");
        return null;
    }

    /** Clears a member's casting flag, as "退出投屏" does; null if done. */
    private String stopCast(String name) {
        synchronized (this) {
            User u = user(name);
            if (u == null) return "用户不存在";
            u.casting = false;
        }
        say(name + " stopped casting");
        return null;
    }

    /** Hands the chair from one member to another; null if done. */
    private String changeChairman(String from, String to) {
        synchronized (this) {
            User a = user(from), b = user(to);
            if (a == null || b == null) return "用户不存在";
            if (!a.chairman) return "您不是主席";
            a.chairman = false;
            b.chairman = true;
        }
        say("chairman " + from + " -> " + to);
        return null;
    }

    /** Removes a member; if it held the chair, the longest present member takes it. */
    private boolean leave(String name) {
        synchronized (this) {
            User u = user(name);
            if (u == null) return false;
            users.remove(u);
            if (u.chairman && !users.isEmpty()) users.get(0).chairman = true;
        }
        say("left " + name);
        return true;
    }

    /** Writes {"category":N} to every phone's control connection. */
    public void push(int category) {
        byte[] line = ("{\"category\":" + category + "}\n").getBytes(StandardCharsets.UTF_8);
        for (Socket s : phones) {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(line);
                    out.flush();
                }
            } catch (IOException e) {
                phones.remove(s);
                close(s);
            }
        }
        say("push category " + category + " to " + phones.size() + " phone(s)");
    }

    // ---- control connection ----

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                phones.add(s);
                say("control: phone connected from " + s.getRemoteSocketAddress());
                daemon(new Thread(() -> watch(s), "meeting-phone")).start();
            } catch (IOException e) {
                if (!server.isClosed()) say("control accept failed: " + e);
            }
        }
    }

    /** The phone sends nothing; this notices when it hangs up. */
    private void watch(Socket s) {
        try (InputStream in = s.getInputStream()) {
            while (in.read() >= 0) { /* nothing is expected */ }
        } catch (IOException ignored) {
            // closed
        }
        if (phones.remove(s)) say("control: phone disconnected");
        close(s);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        JSONObject r;
        String path = ex.getRequestURI().getPath().substring("/samescreen/".length());
        Map<String, String> q = params(ex);
        String userName = q.get("userName");
        User me = user(userName);
        if (me != null && !me.id.equals(q.get("userId"))) me = null;
        say(path + " " + q);
        if (emptyReplies.contains(path)) {
            say("  -> (empty)");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        try {
            switch (path) {
                case "login": {
                    User u = join(userName);
                    if (u != null) {
                        r = flags(u);
                    } else if (userName == null || userName.isEmpty()) {
                        r = fail("请输入用户名");
                    } else {
                        r = fail("用户名已存在");
                        r.put("erroCode", String.valueOf(Category.SAME_NAME));
                    }
                    break;
                }
                case "obtainUser": {
                    if (me == null) { r = fail("用户不存在"); break; }
                    r = flags(me);
                    JSONArray list = new JSONArray();
                    for (User u : users()) list.add(row(u));
                    r.put("userlist", list.toJSONString());
                    break;
                }
                case "starSameScreen":
                case "stopSameScreen": {
                    String error = me == null ? "用户不存在" : path.equals("starSameScreen") ? cast(me.name) : stopCast(me.name);
                    r = error != null ? fail(error) : flags(me);
                    break;
                }
                case "changeChairman": {
                    User to = user(q.get("newUserName"));
                    String error = me == null || to == null || !to.id.equals(q.get("newUserId")) ? "用户不存在" : changeChairman(me.name, to.name);
                    r = error != null ? fail(error) : flags(to);
                    break;
                }
                case "logOut":
                    r = me != null && leave(me.name) ? ok() : fail("用户不存在");
                    break;
                default:
                    r = fail("unknown path " + path);
            }
            say("  -> " + r.toJSONString());
            byte[] body = r.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
        // The change goes out after the reply, so the asking phone has its answer first.
        if (r.getString("state").equals("1") && !path.equals("obtainUser")) push(categoryOf(path));
    }

    private static int categoryOf(String change) {
        switch (change) {
            case "starSameScreen": case "cast": return Category.BEGIN_CAST;
            case "stopSameScreen": case "stop": return Category.STOP_CAST;
            default: return Category.USERS_INFO;
        }
    }

    private static JSONObject row(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("userName", u.name);
        o.put("isChairmanFlg", u.chairman);
        o.put("isSameScreenFlg", u.casting);
        return o;
    }

    private static JSONObject flags(User u) {
        JSONObject r = ok();
        r.putAll(row(u));
        r.put("isLoginFlg", true);
        r.put("meetNumber", "1");
        return r;
    }

    private static JSONObject ok() {
        JSONObject r = new JSONObject(true);
        r.put("state", "1");
        return r;
    }

    private static JSONObject fail(String error) {
        JSONObject r = new JSONObject(true);
        r.put("state", "0");
        r.put("erroInfo", error);
        return r;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String s = new String(body.toByteArray(), StandardCharsets.UTF_8);
        if (s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private void say(String line) {
        String l = "[Meeting " + ip + "] " + line;
        log.add(l);
        System.out.println(l);
    }

    private static Thread daemon(Thread t) {
        t.setDaemon(true);
        return t;
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs one meeting server: {@code MeetingServer [ip]} (default 127.0.0.2). Commands on stdin act
     * as other phones: "add NAME", "cast NAME", "stop NAME", "chair FROM TO", "leave NAME", "list",
     * "quit".
     */
    public static void main(String[] args) throws Exception {
        MeetingServer m = new MeetingServer(args.length > 0 ? args[0] : "127.0.0.2");
        m.start();
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) m.command(line);
        Thread.currentThread().join();
    }

    /** One command (see main), as another phone would act; a change is pushed to the phones. Returns "ok" or why not. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+");
        String result;
        switch (w[0]) {
            case "add": result = w.length > 1 && join(w[1]) != null ? "ok" : "refused"; break;
            case "cast": result = w.length > 1 ? String.valueOf(cast(w[1])) : "?"; break;
            case "stop": result = w.length > 1 ? String.valueOf(stopCast(w[1])) : "?"; break;
            case "chair": result = w.length > 2 ? String.valueOf(changeChairman(w[1], w[2])) : "?"; break;
            case "leave": result = w.length > 1 && leave(w[1]) ? "ok" : "refused"; break;
            case "list":
                StringBuilder b = new StringBuilder();
                for (User u : users()) b.append(u.name).append(u.chairman ? " 主席" : "").append(u.casting ? " 投屏中" : "").append('\n');
                result = b.toString().trim();
                break;
            case "quit": System.exit(0); return null;
            default: result = "commands: add NAME | cast NAME | stop NAME | chair FROM TO | leave NAME | list | quit";
        }
        if ("null".equals(result)) result = "ok";
        if (result.equals("ok")) push(categoryOf(w[0]));
        System.out.println(result);
        return result;
    }
}
