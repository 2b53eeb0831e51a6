// Stand-in for the projector's cast receiver (the mirroring app's screen display, a device part): takes each phone's H.264 screen stream on TCP <ip>:8091 and counts what arrives.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connection is one cast session. The stream is read as Annex-B H.264 (as ScreenRecord sends it):
 * NAL units after 00 00 01 / 00 00 00 01 start codes, counted by type. A stream that does not begin
 * with a start code, or whose first NAL unit is not an SPS, could not be shown: the session records why.
 * Each second of a session and its end are logged. Port: setting "samescreen.cast.port" (the app reads
 * the same one). The projector stand-in starts it with the meeting server.
 */
public class CastReceiver {
    public static final int PORT = Integer.getInteger("samescreen.cast.port", 8091);

    /** One phone's cast. */
    public static class Session {
        public final int number;
        public final String from;
        public volatile long bytes;
        public volatile int nalUnits, sps, pps, idr, slices;
        /** Why the stream could not be shown, or null. */
        public volatile String invalid;
        public volatile boolean open = true;

        Session(int number, String from) {
            this.number = number;
            this.from = from;
        }

        @Override
        public String toString() {
            return "session " + number + " from " + from + ": " + bytes + " bytes, " + nalUnits + " NAL units (sps " + sps
                    + ", pps " + pps + ", idr " + idr + ", other slices " + slices + ")" + (invalid == null ? "" : ", INVALID: " + invalid);
        }
    }

    public final String ip;
    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final List<Socket> phones = new CopyOnWriteArrayList<>();
    private volatile ServerSocket server;

    public CastReceiver(String ip) {
        this.ip = ip;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName(ip), PORT));
        server = s;
        daemon(() -> accept(s), "cast-accept");
        say("listening on :" + PORT);
    }

    public synchronized void stop() {
        if (server == null) return;
        close(server);
        server = null;
        for (Socket p : phones) close(p);
        say("stopped");
    }

    /** The session still receiving, or null. */
    public Session current() {
        for (Session s : sessions) if (s.open) return s;
        return null;
    }

    private void accept(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket phone = s.accept();
                phones.add(phone);
                Session session = new Session(sessions.size() + 1, phone.getRemoteSocketAddress().toString());
                sessions.add(session);
                say("session " + session.number + " started from " + session.from);
                daemon(() -> read(phone, session), "cast-session-" + session.number);
            } catch (IOException e) {
                if (!s.isClosed()) say("accept failed: " + e);
            }
        }
    }

    private void read(Socket phone, Session s) {
        byte[] buf = new byte[65536];
        int zeros = 0;          // zero bytes just before the current one
        boolean header = false; // the next byte is a NAL header
        long lastLog = System.currentTimeMillis();
        try (InputStream in = phone.getInputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                for (int i = 0; i < n; i++) {
                    int b = buf[i] & 0xff;
                    if (s.bytes + i < 3 && b != 0 && b != 1 && s.invalid == null) s.invalid = "stream does not begin with a start code";
                    if (header) {
                        header = false;
                        int type = b & 0x1f;
                        if (s.nalUnits == 0 && type != 7 && s.invalid == null) s.invalid = "first NAL unit is type " + type + ", not an SPS";
                        s.nalUnits++;
                        if (type == 7) s.sps++;
                        else if (type == 8) s.pps++;
                        else if (type == 5) s.idr++;
                        else if (type == 1) s.slices++;
                    } else if (b == 1 && zeros >= 2) {
                        header = true;
                    }
                    zeros = b == 0 ? zeros + 1 : 0;
                }
                s.bytes += n;
                if (System.currentTimeMillis() - lastLog >= 1000) {
                    lastLog = System.currentTimeMillis();
                    say(s.toString());
                }
            }
        } catch (IOException e) {
            // the phone or stop() closed it
        }
        s.open = false;
        phones.remove(phone);
        say("ended " + s);
    }

    private void say(String line) {
        String l = "[Cast " + ip + "] " + line;
        log.add(l);
        System.out.println(l);
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
