// Stand-in for the app's backend server (BaseConstant.baseUrl): users and SMS codes, session cookie and checkJsonStr tokens, bound devices, control mode, device passwords, FAQ and feedback, OSS upload parameters (temporary credentials with a security token, which a PUT must carry) with an OSS-style PUT/GET, screenshots. State in memory.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the endpoints the app calls, in the {"code":"..","data":..} envelope.
 * Start: {@code java -cp <classes>:fastjson.jar -Dvoicecontrol.server.port=8090 stubs.AppServer}.
 * Every "/token/" path needs header checkJsonStr of a logged-in user, else code "503".
 * A device counts as online only after {@link #deviceOnline} (called by the projector stand-in).
 */
public class AppServer {

    public static final String BUCKET = "voicecontrol";

    // Projector-side facts, shared by every server instance (a projector may announce before start).
    private static final Set<String> ONLINE = ConcurrentHashMap.newKeySet();
    private static final Set<String> NO_PARENTAL_CONTROL = ConcurrentHashMap.newKeySet();

    /** A projector announced itself (true) or went away (false). Safe to call on every announcement. */
    public static void deviceOnline(String mac, boolean online) {
        boolean changed = online ? ONLINE.add(norm(mac)) : ONLINE.remove(norm(mac));
        if (changed) System.out.println("[AppServer] device " + mac + (online ? " online" : " offline"));
    }

    /** Parental control set up on the projector (default: set). Unset makes loginInModel answer 446. */
    public static void parentalControl(String mac, boolean set) {
        if (set) NO_PARENTAL_CONTROL.remove(norm(mac)); else NO_PARENTAL_CONTROL.add(norm(mac));
    }

    static class User {
        String phone, name, introduction = "", token;
        final Map<String, Bind> devices = new LinkedHashMap<>(); // by norm(mac)
    }

    static class Bind {
        String mac, nickname;
        boolean push = true;
    }

    static class Device {
        String mac, password = "1234", controlUser = "";
        boolean control, locked;
    }

    static class Feedback {
        int id;
        String titleId, dvsNum;
        final List<JSONObject> items = new ArrayList<>();
        final List<JSONObject> unread = new ArrayList<>(); // customer-service replies the device has not fetched
    }

    private final Map<String, User> users = new HashMap<>();          // by phone
    private final Map<String, String> tokens = new HashMap<>();       // checkJsonStr -> phone
    private final Map<String, String[]> sessions = new HashMap<>();   // cookie -> {phone, code}
    private final Map<String, Device> devices = new HashMap<>();      // by norm(mac)
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();      // "bucket/key" -> bytes
    private final Set<String> stsTokens = ConcurrentHashMap.newKeySet(); // security tokens handed out with uploadParameter
    private final Map<String, BlockingQueue<JSONObject>> pushes = new ConcurrentHashMap<>(); // JPush alias (phone) -> messages
    private final Random random = new Random();
    private int shots;

    private HttpServer http;
    private ExecutorService pool;

    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.out.println("[AppServer] listening on http://127.0.0.1:" + s.port());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What the stand-in holds for a device: control mode, lock, online and its password. */
    public synchronized JSONObject held(String mac) {
        Device d = device(mac);
        JSONObject o = new JSONObject(true);
        o.put("control", d.control);
        o.put("locked", d.locked);
        o.put("online", ONLINE.contains(norm(mac)));
        o.put("password", d.password);
        return o;
    }

    /**
     * Pushes a custom message to a logged-in phone through the push service (JPush, whose alias is the
     * phone number): contentType is one of BaseConstant's (DEVICE_STATUS, BINDDEVICE_ALERT,
     * DEVICE_MESSAGE, CLOSEDEVICE_ALERT), message a JSON text, sent as extras {"message": message}.
     * False when the phone is not logged in.
     */
    public boolean push(String phone, String contentType, String message) {
        synchronized (this) {
            User u = users.get(phone);
            if (u == null || u.token == null) return false;
        }
        JSONObject m = new JSONObject(true);
        m.put("content_type", contentType);
        m.put("message", message);
        JSONObject extras = new JSONObject();
        extras.put("message", message);
        m.put("extras", extras.toJSONString());
        pushes.computeIfAbsent(phone, k -> new LinkedBlockingQueue<>()).add(m);
        System.out.println("[AppServer] push to " + phone + ": " + contentType + " " + message);
        return true;
    }

    /** The push client's long poll: the messages waiting for the alias, after up to 20 s. */
    private byte[] poll(String alias) throws InterruptedException {
        BlockingQueue<JSONObject> waiting = pushes.computeIfAbsent(alias == null ? "" : alias, k -> new LinkedBlockingQueue<>());
        JSONArray list = new JSONArray();
        JSONObject first = waiting.poll(20, TimeUnit.SECONDS);
        if (first != null) {
            list.add(first);
            waiting.drainTo(list);
        }
        return list.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Stdin {@code reply ID TEXT}: customer service answers feedback thread ID;
     * {@code push PHONE CONTENT_TYPE MESSAGE}: see {@link #push}.
     */
    public static void main(String[] args) throws IOException {
        AppServer s = start(Integer.parseInt(System.getProperty("voicecontrol.server.port", "8090")));
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            if (w.length == 3 && w[0].equals("reply")) System.out.println("[AppServer] reply: " + s.reply(Integer.parseInt(w[1]), w[2]));
            String[] p = line.trim().split(" ", 4);
            if (p.length == 4 && p[0].equals("push")) System.out.println("[AppServer] pushed: " + s.push(p[1], p[2], p[3]));
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/" + BUCKET + "/")) {
                oss(ex, path.substring(1), body, line);
            } else if (path.equals("/jpush/poll")) {
                byte[] messages = poll(query(ex.getRequestURI().getRawQuery()).get("alias"));
                send(ex, 200, "application/json;charset=UTF-8", messages, messages.length > 2 ? line + " -> " + new String(messages, StandardCharsets.UTF_8) : null);
            } else if (path.startsWith("/screenshot/")) {
                send(ex, 200, "image/png", screenshot(path), line + " -> png");
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                JSONObject answer;
                synchronized (this) {
                    answer = route(ex, path, q, new String(body, StandardCharsets.UTF_8));
                }
                send(ex, 200, "application/json;charset=UTF-8",
                        answer.toJSONString().getBytes(StandardCharsets.UTF_8), line + " -> " + answer.getString("code"));
            }
        } catch (InterruptedException stopping) {
            ex.close(); // the server stops while a push client waits
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), line + " -> " + e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes, String log) throws IOException {
        if (log != null) System.out.println("[AppServer] " + log);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JSONObject answer(String code, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("data", data);
        return o;
    }

    private static JSONObject msg(String code, String text) {
        JSONObject d = new JSONObject();
        d.put("msg", text);
        return answer(code, d);
    }

    private static String norm(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "").toUpperCase();
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject route(HttpExchange ex, String path, Map<String, String> q, String body) {
        switch (path) {
            case "/user/getVerifyCode": return getVerifyCode(ex, q.get("phone"));
            case "/user/loginByVerifyCode": return login(ex, q.get("phone"), q.get("verifyCode"));
            case "/issue_title/uploadParameter": return uploadParameter();
            case "/issue_title/getIssueTitleForClient": return titles(q.get("level"), q.get("parent"));
            case "/issue_title/existAppIssue": return existAppIssue(q.get("appissueTitleId"), q.get("dvsNum"));
            case "/issue_title/uploadFeedbackItem": return uploadFeedback(body);
            case "/issue_title/uploadIssueReply": return uploadReply(body);
            case "/issue_title/getAppIssueReply": return getAppIssueReply(q.get("appissueId"), q.get("dvsNum"));
            case "/issue_title/getIssueTitleForServer": return history(q.get("dvsNum"));
        }
        if (!path.contains("/token/")) return msg("404", "no such endpoint");
        String phone = tokens.get(ex.getRequestHeaders().getFirst("checkJsonStr"));
        if (phone == null) return msg("503", "登录已失效,请重新登录");
        User u = users.get(phone);
        String mac = q.get("device_mac");
        switch (path) {
            case "/user/token/getUser": {
                JSONObject d = new JSONObject(true);
                d.put("phone", u.phone);
                d.put("name", u.name);
                d.put("introduction", u.introduction);
                return answer("200", d);
            }
            case "/user/token/updateUserName": u.name = q.getOrDefault("name", u.name); return msg("200", "ok");
            case "/user/token/updateUserIntroduction":
                u.introduction = q.getOrDefault("introduction", u.introduction);
                return msg("200", "ok");
            case "/user/token/signOut": tokens.remove(u.token); u.token = null; return msg("200", "ok");
            case "/user/token/sendLoginPushByScan":
                // The phone logs the scanned projector in with this account: the projector is bound to it.
                if (mac != null) bind(u, mac);
                return msg("200", "ok");
            case "/user/token/setPushSwitch": {
                Bind b = u.devices.get(norm(mac));
                if (b == null) return deviceAnswer("772", u, mac, null);
                b.push = "1".equals(q.get("isOpenPush"));
                return deviceAnswer("200", u, mac, null);
            }
            case "/deviceBindUser/token/getDeviceByUser": {
                JSONArray list = new JSONArray();
                for (Bind b : u.devices.values()) list.add(status(u, b.mac));
                JSONObject d = new JSONObject(); // no devices: an empty list
                d.put("userBindDeviceBackJsons", list.toJSONString());
                return answer("200", d);
            }
            case "/deviceBindUser/token/getDeviceStatusByMac":
                return mac == null || mac.isEmpty() ? msg("400", "device_mac missing") : answer("200", status(u, mac));
            case "/deviceBindUser/token/addDeviceByUser":
                for (String m : JSON.parseArray(q.getOrDefault("device_macs", "[]"), String.class)) bind(u, m);
                return msg("200", "ok");
            case "/deviceBindUser/token/deleteDeviceByUser":
                for (String m : JSON.parseArray(q.getOrDefault("device_macs", "[]"), String.class)) {
                    u.devices.remove(norm(m));
                }
                return msg("200", "ok");
            case "/deviceBindUser/token/updateDeviceNickName": {
                Bind b = u.devices.get(norm(mac));
                if (b == null) return msg("772", "device not bound");
                b.nickname = q.getOrDefault("nicnkName", b.nickname);
                return msg("200", "ok");
            }
        }
        if (path.startsWith("/device_controler/token/") || path.startsWith("/device_status/token/")) {
            return control(ex, path.substring(path.lastIndexOf('/') + 1), u, mac, q);
        }
        return msg("404", "no such endpoint");
    }

    private JSONObject getVerifyCode(HttpExchange ex, String phone) {
        if (phone == null || !phone.matches("\\d{11}")) return msg("400", "手机号错误");
        String code = String.format("%06d", random.nextInt(1000000));
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, new String[]{phone, code});
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
        System.out.println("[AppServer] SMS code for " + phone + ": " + code);
        return msg("200", "ok");
    }

    private JSONObject login(HttpExchange ex, String phone, String code) {
        String session = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith("JSESSIONID=")) session = c.trim().substring("JSESSIONID=".length());
            }
        }
        String[] issued = session == null ? null : sessions.get(session);
        if (issued == null || !issued[0].equals(phone) || !issued[1].equals(code)) return msg("400", "验证码错误");
        sessions.remove(session);
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.name = "用户" + phone.substring(phone.length() - 4);
            users.put(phone, u);
        }
        if (u.token != null) tokens.remove(u.token); // one session per user: an older one gets 503
        u.token = UUID.randomUUID().toString();
        tokens.put(u.token, phone);
        JSONObject d = new JSONObject(true);
        d.put("checkJsonStr", u.token);
        d.put("phone", phone);
        return answer("200", d);
    }

    private void bind(User u, String mac) {
        if (u.devices.containsKey(norm(mac))) return;
        Bind b = new Bind();
        b.mac = mac;
        String n = norm(mac);
        b.nickname = "投影仪" + n.substring(Math.max(0, n.length() - 4));
        u.devices.put(n, b);
        device(mac);
    }

    private Device device(String mac) {
        return devices.computeIfAbsent(norm(mac), k -> {
            Device d = new Device();
            d.mac = mac;
            return d;
        });
    }

    /** The UserBindDeviceModel JSON of one device as this user sees it. */
    private JSONObject status(User u, String mac) {
        Device d = device(mac);
        Bind b = u.devices.get(norm(mac));
        JSONObject s = new JSONObject(true);
        s.put("device_num", b != null ? b.mac : mac);
        s.put("control_user", d.controlUser);
        s.put("deviceNickname", b != null ? b.nickname : "");
        s.put("online_status", ONLINE.contains(norm(mac)));
        s.put("is_exist_password", d.password != null && !d.password.isEmpty());
        s.put("push_status", b != null && b.push);
        s.put("control_status", d.control);
        return s;
    }

    /** data always carries device_status (a JSON string): DeviceFragment reads it for every code. */
    private JSONObject deviceAnswer(String code, User u, String mac, JSONObject extra) {
        JSONObject d = extra != null ? extra : new JSONObject(true);
        d.put("device_status", status(u, mac).toJSONString());
        return answer(code, d);
    }

    /**
     * /device_controler/token/* and /device_status/token/*. Codes: 701 projector offline ("TV端网络断开"),
     * 772 projector not bound to this user (scan its QR code to log in), 446 parental control not set
     * (loginInModel only), 400 bad password. shutDevice takes the device offline until it is announced again.
     */
    private JSONObject control(HttpExchange ex, String action, User u, String mac, Map<String, String> q) {
        if (mac == null || mac.isEmpty()) return msg("400", "device_mac missing");
        Device d = device(mac);
        if (!ONLINE.contains(norm(mac))) return deviceAnswer("701", u, mac, null);      // TV端网络断开
        if (!u.devices.containsKey(norm(mac))) return deviceAnswer("772", u, mac, null); // not logged on the projector
        switch (action) {
            case "loginInModel":
                if (NO_PARENTAL_CONTROL.contains(norm(mac))) return deviceAnswer("446", u, mac, null);
                d.control = true;
                d.controlUser = u.phone;
                return deviceAnswer("200", u, mac, null);
            case "dropOutModel":
                d.control = false;
                d.controlUser = "";
                return deviceAnswer("200", u, mac, null);
            case "lockSwitch":
                d.locked = !d.locked;
                return deviceAnswer("200", u, mac, null);
            case "shutDevice":
                ONLINE.remove(norm(mac));
                d.control = false;
                d.controlUser = "";
                return deviceAnswer("200", u, mac, null);
            case "refershScreenshot": {
                String host = ex.getRequestHeaders().getFirst("Host");
                JSONObject extra = new JSONObject(true);
                extra.put("intercept_url", "http://" + (host != null ? host : "127.0.0.1:" + port())
                        + "/screenshot/" + norm(mac) + ".png?n=" + (++shots));
                return deviceAnswer("200", u, mac, extra);
            }
            case "getOldPassword": {
                JSONObject extra = new JSONObject(true);
                extra.put("old_password", d.password);
                return deviceAnswer("200", u, mac, extra);
            }
            case "phoneResetPassword": {
                String pw = q.get("password");
                if (pw == null || !pw.matches("[1-4]{4}")) return deviceAnswer("400", u, mac, null);
                d.password = pw;
                return deviceAnswer("200", u, mac, null);
            }
        }
        return msg("404", "no such endpoint");
    }

    // ---------------------------------------------------------------- FAQ and feedback

    private static final String[][] TITLES = {
            // id, number, parent number, level, title, has sub-titles
            {"1", "1", "0", "1", "设备连接", "true"},
            {"2", "2", "0", "1", "遥控与家长管控", "true"},
            {"3", "3", "0", "1", "账号与登录", "false"},
            {"4", "4", "0", "1", "电话联系客服", "false"},
            {"11", "11", "1", "2", "局域网内找不到设备", "false"},
            {"12", "12", "1", "2", "投屏失败", "false"},
            {"21", "21", "2", "2", "遥控没有反应", "false"},
            {"22", "22", "2", "2", "无法进入管控模式", "false"},
    };

    private JSONObject titles(String level, String parent) {
        JSONArray list = new JSONArray();
        for (String[] t : TITLES) {
            if (!t[3].equals(level) || !t[2].equals(parent)) continue;
            JSONObject o = new JSONObject(true);
            o.put("appissueTitleId", t[0]);
            o.put("appissueTitleNum", Integer.parseInt(t[1]));
            o.put("title", t[4]);
            o.put("exist", Boolean.parseBoolean(t[5]));
            list.add(o);
        }
        return answer("200", list);
    }

    private Feedback feedback(String titleId, String dvsNum) {
        for (Feedback t : feedbacks) {
            if (t.titleId.equals(titleId) && t.dvsNum.equals(dvsNum)) return t;
        }
        return null;
    }

    private JSONObject existAppIssue(String titleId, String dvsNum) {
        Feedback t = feedback(String.valueOf(titleId), String.valueOf(dvsNum));
        JSONObject d = new JSONObject(true);
        d.put("flag", t != null ? "true" : "false");
        d.put("appissue_id", t != null ? t.id : "");
        return answer("200", d);
    }

    private JSONObject uploadFeedback(String body) {
        JSONArray items = JSON.parseObject(body).getJSONArray("appIssueJsons");
        if (items == null || items.isEmpty()) return msg("400", "appIssueJsons missing");
        Feedback t = null;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            t = feedback(item.getString("dvsissue_title_id"), item.getString("dvs_num"));
            if (t == null) {
                t = new Feedback();
                t.id = feedbacks.size() + 1;
                t.titleId = item.getString("dvsissue_title_id");
                t.dvsNum = item.getString("dvs_num");
                feedbacks.add(t);
            }
            item.put("create_time", now());
            t.items.add(item);
        }
        JSONObject d = new JSONObject();
        d.put("appissue_id", t.id);
        return answer("200", d);
    }

    private JSONObject uploadReply(String body) {
        JSONObject reply = JSON.parseObject(body);
        for (Feedback t : feedbacks) {
            if (String.valueOf(t.id).equals(reply.getString("parent_id"))) {
                reply.put("create_time", now());
                t.items.add(reply);
                return msg("200", "ok");
            }
        }
        return msg("400", "no such feedback thread");
    }

    /** Customer service answers thread appissueId; the device fetches it once through getAppIssueReply. */
    public synchronized boolean reply(int appissueId, String text) {
        for (Feedback t : feedbacks) {
            if (t.id != appissueId) continue;
            JSONObject r = new JSONObject(true);
            r.put("user_type", "admin");
            r.put("issue_reply", text);
            r.put("create_time", now());
            t.items.add(r);
            t.unread.add(r);
            return true;
        }
        return false;
    }

    /** With appissueId: every message of that thread. With dvsNum: the device's replies not fetched yet. */
    private JSONObject getAppIssueReply(String appissueId, String dvsNum) {
        JSONArray list = new JSONArray();
        for (Feedback t : feedbacks) {
            if (appissueId != null && String.valueOf(t.id).equals(appissueId)) {
                for (JSONObject item : t.items) list.add(message(t, item));
            } else if (appissueId == null && t.dvsNum.equals(dvsNum)) {
                for (JSONObject item : t.unread) list.add(message(t, item));
                t.unread.clear();
            }
        }
        JSONObject d = new JSONObject();
        d.put("list", list);
        return answer("200", d);
    }

    /** The device's threads, each as its first message. */
    private JSONObject history(String dvsNum) {
        JSONArray list = new JSONArray();
        for (Feedback t : feedbacks) {
            if (t.dvsNum.equals(dvsNum)) list.add(message(t, t.items.get(0)));
        }
        JSONObject d = new JSONObject();
        d.put("list", list);
        return answer("200", d);
    }

    /** A feedback item or reply as the app's ReplyModel.DataBean.ListBean; titleIds: the title and its parent. */
    private JSONObject message(Feedback t, JSONObject item) {
        JSONObject m = new JSONObject(true);
        JSONArray titleIds = new JSONArray();
        String title = "";
        for (String[] row : TITLES) {
            if (row[0].equals(t.titleId)) {
                title = row[4];
                titleIds.add(row[0]);
                for (String[] parent : TITLES) if (parent[1].equals(row[2])) titleIds.add(parent[0]);
            }
        }
        m.put("appissue_id", String.valueOf(t.id));
        m.put("title", title);
        m.put("user_type", item.containsKey("user_type") ? item.getString("user_type") : "user");
        m.put("issue_reply", item.containsKey("issue") ? item.getString("issue") : item.getString("issue_reply"));
        m.put("itemImgPath", item.containsKey("issue_img_name") ? item.getString("issue_img_name") : item.getString("itemImgPath"));
        m.put("contactDetails", item.getString("contactDetails"));
        m.put("create_time", item.getString("create_time"));
        m.put("titleIds", titleIds);
        return m;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---------------------------------------------------------------- OSS and screenshots

    private JSONObject uploadParameter() {
        JSONObject d = new JSONObject(true);
        d.put("endpoint", "http://127.0.0.1:" + port()); // an IP endpoint makes the OSS SDK use /<bucket>/<key>
        // temporary (STS-style) credentials: a key pair and the security token an upload must carry
        String token = UUID.randomUUID().toString();
        // Tokens handed out here never expire and carry no expiration time, while STS credentials
        // from Alibaba Cloud expire.
        stsTokens.add(token);
        d.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        d.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        d.put("securityToken", token);
        d.put("bucketName", BUCKET);
        d.put("key", "feedback/");
        return answer("200", d);
    }

    /** object is "bucket/key", already decoded by getPath(). */
    private void oss(HttpExchange ex, String object, byte[] body, String line) throws Exception {
        String method = ex.getRequestMethod();
        byte[] stored;
        // A PUT is accepted on the security token alone, and the request signature is never
        // verified, unlike Alibaba Cloud OSS, which checks the Authorization signature made with
        // the key pair.
        if (method.equals("PUT") && !stsTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")))) {
            send(ex, 403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes(StandardCharsets.UTF_8), line + " -> 403 (no security token)");
            return;
        }
        synchronized (this) {
            if (method.equals("PUT")) objects.put(object, body);
            stored = objects.get(object);
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if (stored == null) {
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8), line + " -> 404");
            return;
        }
        StringBuilder etag = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(stored)) etag.append(String.format("%02X", b));
        ex.getResponseHeaders().set("ETag", etag.append('"').toString());
        if (method.equals("PUT")) {
            send(ex, 200, "application/xml", new byte[0], line + " -> stored " + body.length + " bytes");
        } else {
            // The content type is guessed from the key's extension: png, or else jpeg. Alibaba
            // Cloud OSS instead returns the Content-Type stored with the object when it was
            // uploaded.
            send(ex, 200, object.endsWith(".png") ? "image/png" : "image/jpeg", stored, line + " -> " + stored.length + " bytes");
        }
    }

    /** A 480x270 picture of a "screen": colour from the MAC, a bar that moves with each shot. */
    private byte[] screenshot(String path) throws IOException {
        int w = 480, h = 270, hash = path.hashCode(), bar = (shots * 37) % (w - 60);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = ((hash & 0x7f) + y / 3) << 16 | (((hash >> 8) & 0x7f) + x / 6) << 8 | 0x90;
                if (x < 6 || y < 6 || x >= w - 6 || y >= h - 6) rgb = 0x202020;
                else if (x >= bar && x < bar + 60 && y > h / 2 - 20 && y < h / 2 + 20) rgb = 0xffffff;
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
