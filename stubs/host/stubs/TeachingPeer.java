// Stand-in for the projector's teaching app (a device): the TCP peer of the phone's whiteboard.
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.pdfbox.pdmodel.PDDocument;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on {@code <ip>:<education.port>} (default 8005) for the phone's TCPService. Every frame
 * either way is a 40-character JSON header {"type":"T","size":"N","":"000..."} padded with zeros,
 * then "\r\n", then N bytes of body (the app's SendMsgUtil.addheadData). It logs each frame by
 * type and body size, keeps the strokes (type 1) it got, saves pictures (type 2) and PDFs (type 3,
 * whose pages it counts) as files it opens again, follows the open PDF's name and history (13),
 * page (14), editing (9) and save (12), and sends frames of its own: a stroke, undo (6), clear
 * (15), a page turn (14), the strokes it kept, or a PDF (9, 3, then 13). Stopping it closes the
 * connection, as the teaching app quitting does.
 */
public class TeachingPeer {
    public static final int HEAD_LEN = 40;

    public final String ip;
    public final int port = Integer.getInteger("education.port", 8005);
    public final File pictureDir = new File("target/teaching-peer");

    /** Every frame received: type and body (without the "\r\n"). */
    public final List<Frame> frames = new CopyOnWriteArrayList<>();
    /** Bodies of the strokes received, in order. */
    public final List<JSONObject> strokes = new CopyOnWriteArrayList<>();
    /** Pictures received, saved as files. */
    public final List<File> pictures = new CopyOnWriteArrayList<>();
    /** PDFs received, saved as files. */
    public final List<File> pdfs = new CopyOnWriteArrayList<>();
    /** The open PDF as the app names it (13), its page (14, from 1) and whether it is being edited (9). */
    public volatile String pdfName;
    public volatile int page;
    public volatile boolean editing;
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile ServerSocket server;

    public static class Frame {
        public final int type;
        public final byte[] body;

        Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public TeachingPeer(String ip) {
        this.ip = ip;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
        server = s;
        thread("accept", () -> acceptLoop(s));
        say("listening on " + ip + ":" + port);
    }

    /** Closes the listening socket and every connection. */
    public synchronized void stop() {
        if (server == null) return;
        close(server);
        for (Socket c : clients) close(c);
        clients.clear();
        server = null;
        say("stopped");
    }

    public boolean isRunning() { return server != null; }

    public int clientCount() { return clients.size(); }

    /** Frames received so far of one type. */
    public List<Frame> framesOf(int type) {
        List<Frame> list = new CopyOnWriteArrayList<>();
        for (Frame f : frames) if (f.type == type) list.add(f);
        return list;
    }

    // ---- sending ----

    /** A stroke through the given points on a screenW x screenH board, colour index and width. */
    public void sendStroke(int screenW, int screenH, int color, float width, float... xy) {
        JSONArray path = new JSONArray();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            JSONObject p = new JSONObject(true);
            p.put("x", xy[i]);
            p.put("y", xy[i + 1]);
            path.add(p);
        }
        JSONObject body = new JSONObject(true);
        body.put("path", path);
        body.put("screenW", screenW);
        body.put("width", width);
        body.put("screenH", screenH);
        body.put("color", color);
        send(1, body.toJSONString());
    }

    public void sendUndo() { send(6, "{\"type\":6,\"undo\":1}"); }

    /** clearKey 0 clears the drawing, 1 the drawing and the PDF. */
    public void sendClear(int clearKey) { send(15, "{\"clearKey\":" + clearKey + "}"); }

    /** Page numbers count from 1. */
    public void sendPage(int page) { send(14, "{\"page\":" + page + "}"); }

    /** Opens a PDF of its own on the app: viewing (9), the file (3), then its name and no history (13). */
    public void sendPdf(File pdf) throws IOException {
        send(9, "{\"SaveOrEditor\":\"2019\"}");
        send(3, Files.readAllBytes(pdf.toPath()));
        send(13, "{\"FileName\":\"" + pdf.getName() + "\",\"HistoricalRecord\":[]}");
    }

    /** Sends back every stroke it received, as its own. */
    public void replayStrokes() {
        for (JSONObject s : strokes) send(1, s.toJSONString());
    }

    public void send(int type, String body) {
        send(type, body.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int type, byte[] body) {
        byte[] head = header(type, body.length);
        for (Socket c : clients) {
            try {
                synchronized (c) {
                    OutputStream out = c.getOutputStream();
                    out.write(head);
                    out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                }
                say("sent type " + type + ", " + body.length + " bytes");
            } catch (IOException e) {
                drop(c);
            }
        }
    }

    /** {"type":"T","size":"N","":"0..."} padded with zeros to 40 characters. */
    public static byte[] header(int type, long size) {
        String start = "{\"type\":\"" + type + "\",\"size\":\"" + size + "\",\"\":\"";
        StringBuilder h = new StringBuilder(start);
        while (h.length() < HEAD_LEN - 2) h.append('0');
        return h.append("\"}").toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- receiving ----

    private void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket c = s.accept();
                clients.add(c);
                say("app connected from " + c.getRemoteSocketAddress());
                thread("read", () -> readLoop(c));
            } catch (IOException e) {
                if (!s.isClosed()) say("accept failed: " + e);
            }
        }
    }

    private void readLoop(Socket c) {
        try {
            DataInputStream in = new DataInputStream(c.getInputStream());
            byte[] head = new byte[HEAD_LEN];
            while (true) {
                in.readFully(head);
                JSONObject h = JSONObject.parseObject(new String(head, StandardCharsets.US_ASCII));
                int type = h.getIntValue("type");
                int size = h.getIntValue("size");
                byte[] sep = new byte[2];
                in.readFully(sep);
                byte[] body = new byte[size];
                in.readFully(body);
                received(type, body);
            }
        } catch (IOException | RuntimeException e) {
            drop(c);
        }
    }

    private void received(int type, byte[] body) {
        frames.add(new Frame(type, body));
        String what = "";
        if (type == 1) {
            JSONObject stroke = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
            strokes.add(stroke);
            what = ": " + stroke.getJSONArray("path").size() + " points, colour " + stroke.get("color") + ", width " + stroke.get("width");
        } else if (type == 2) {
            what = ": " + savePicture(body);
        } else if (type == 3) {
            what = ": " + savePdf(body);
        } else if (type == 13) {
            JSONObject history = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
            pdfName = history.getString("FileName");
            page = 1;
            List<String> pages = new java.util.ArrayList<>();
            for (Object r : history.getJSONArray("HistoricalRecord")) pages.add(((JSONObject) r).getString("page"));
            what = ": " + pdfName + ", drawings on pages " + pages;
        } else if (type == 14) {
            page = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).getIntValue("page");
            what = ": page " + page + " of " + pdfName;
        } else if (type == 9) {
            editing = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).getIntValue("SaveOrEditor") == 2020;
            what = editing ? ": editing" : ": viewing";
        } else if (type == 12) {
            what = "1".equals(JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).getString("save")) ? ": closed, saved" : ": closed, not saved";
        } else if (body.length < 200) {
            what = ": " + new String(body, StandardCharsets.UTF_8);
        }
        say("got type " + type + ", " + body.length + " bytes" + what);
    }

    private String savePicture(byte[] body) {
        try {
            pictureDir.mkdirs();
            File f = new File(pictureDir, "picture-" + (pictures.size() + 1) + ".png");
            Files.write(f.toPath(), body);
            pictures.add(f);
            BufferedImage img = ImageIO.read(f);
            return img == null ? "saved " + f + ", not a picture" : "saved " + f + ", " + img.getWidth() + "x" + img.getHeight();
        } catch (IOException e) {
            return "not saved: " + e;
        }
    }

    private String savePdf(byte[] body) {
        try {
            pictureDir.mkdirs();
            File f = new File(pictureDir, "pdf-" + (pdfs.size() + 1) + ".pdf");
            Files.write(f.toPath(), body);
            pdfs.add(f);
            try (PDDocument doc = PDDocument.load(f)) {
                return "PDF saved as " + f + ", " + doc.getNumberOfPages() + " pages";
            }
        } catch (IOException e) {
            return "not a PDF: " + e;
        }
    }

    private void drop(Socket c) {
        if (clients.remove(c)) {
            close(c);
            say("app disconnected");
        }
    }

    // ---- helpers ----

    private void say(String line) {
        String l = "[TeachingPeer " + ip + "] " + line;
        log.add(l);
        System.out.println(l);
    }

    private void thread(String name, Runnable r) {
        Thread t = new Thread(r, "teaching-peer-" + name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs the peer: {@code TeachingPeer [ip]}. Commands on stdin: "stroke" sends a diagonal red
     * stroke, "replay" sends back the strokes received, "undo", "clear [0|1]", "page N",
     * "pdf FILE" opens that PDF on the app, "quit".
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        TeachingPeer p = new TeachingPeer(args.length > 0 ? args[0] : "127.0.0.2");
        p.start();
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "stroke": p.sendStroke(720, 960, 1, 9f, 100, 100, 300, 300, 500, 500); break;
                    case "replay": p.replayStrokes(); break;
                    case "undo": p.sendUndo(); break;
                    case "clear": p.sendClear(w.length > 1 ? Integer.parseInt(w[1]) : 1); break;
                    case "page": p.sendPage(Integer.parseInt(w[1])); break;
                    case "pdf": p.sendPdf(new File(line.trim().substring(3).trim())); break;
                    case "quit": p.stop(); System.exit(0); break;
                    default: if (!w[0].isEmpty()) System.out.println("commands: stroke | replay | undo | clear [0|1] | page N | pdf FILE | quit");
                }
            } catch (RuntimeException | IOException e) {
                System.out.println("bad command: " + e);
            }
        }
        Thread.currentThread().join();
    }
}
