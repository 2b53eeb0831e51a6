/*
 * Checks TCPService's framing against a TeachingPeer over a real socket. Inbound, the frames the
 * peer sends come out as TCPSeviceMsgEvent posts on the EventBus, which this test subscribes to
 * and collects. Outbound, SendMsgUtil sends through the service's binder, and the peer records the
 * frames it reads. Setup points BaseApplication.ip at the peer, starts the peer, registers,
 * creates and binds the service, then waits for the connection. Teardown unregisters, destroys the
 * service and stops the peer in that order.
 */
package com.android.educationlibrary.service;

import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.baselibrary.BaseApplication;
import com.android.educationlibrary.eventbus.TCPSeviceMsgEvent;
import com.android.educationlibrary.util.SendMsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.TeachingPeer;

/** The frames of TCPService: headers read in step with bodies counted in bytes, files in MAXLEN pieces. */
@RunWith(RobolectricTestRunner.class)
public class TCPServiceTest {

    private final TeachingPeer peer = new TeachingPeer("127.0.0.2");
    /**
     * Copy-on-write, because events can be added from the service's thread while the test thread
     * polls the list.
     */
    private final List<TCPSeviceMsgEvent> events = new CopyOnWriteArrayList<>();
    private ServiceController<TCPService> service;
    private TCPService.SendMsgBinder binder;

    @Subscribe
    public void onFrame(TCPSeviceMsgEvent event) {
        events.add(event);
    }

    @Before
    public void connect() throws Exception {
        BaseApplication.ip = peer.ip;
        peer.start();
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(TCPService.class).create();
        // This binder is what SendMsgUtil sends through.
        binder = (TCPService.SendMsgBinder) service.get().onBind(new Intent());
        waitFor(() -> peer.clientCount() == 1);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        service.destroy();
        peer.stop();
    }

    @Test
    public void aFileFromThePeerComesInPiecesAndFramesAfterAMultiByteBodyStayInStep() throws Exception {
        // Two whole MAXLEN pieces plus 452 bytes; each byte is its index mod 256, so a misplaced
        // piece changes the content.
        byte[] file = new byte[2 * TCPService.MAXLEN + 452];
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        peer.send(3, file);
        peer.send(1, "{\"名字\":\"画\"}");
        peer.send(15, "{\"clearKey\":0}");
        // Six events: four for the file and one for each JSON frame.
        waitFor(() -> events.size() == 6);

        // The file's first event carries only the header's closing \r\n, not file bytes, so it is
        // left out of the join.
        assertEquals("\r\n", new String(events.get(0).getBody(), StandardCharsets.US_ASCII));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Every file event reports type 3 and the whole file size; only the fourth is marked last.
        for (int i = 0; i < 4; i++) {
            TCPSeviceMsgEvent piece = events.get(i);
            assertEquals(3, piece.getType());
            assertEquals(file.length, piece.getTotalSize());
            assertEquals(i == 3, piece.isLastOne());
            if (i > 0) joined.write(piece.getBody());
        }
        // The first data piece is a full MAXLEN; 452 is the file length less two MAXLEN pieces.
        assertEquals(TCPService.MAXLEN, events.get(1).getBody().length);
        assertEquals(452, events.get(2).getCurSize());
        assertArrayEquals(file, joined.toByteArray());

        // The body holds multi-byte UTF-8 characters; reading it whole and finding the next
        // frame's header shows lengths are counted in bytes, not characters.
        assertEquals("\r\n{\"名字\":\"画\"}", new String(events.get(4).getBody(), StandardCharsets.UTF_8));
        assertEquals(15, events.get(5).getType());
        // A short frame arrives as one event and is its own last.
        assertTrue(events.get(5).isLastOne());
    }

    @Test
    public void aFileSentInPiecesFromTheMainThreadReachesThePeerWholeAndInOrder() throws Exception {
        File pdf = File.createTempFile("doc", ".pdf");
        // Three MAXLEN pieces and 7 bytes over, so the last piece is short.
        byte[] bytes = new byte[3 * TCPService.MAXLEN + 7];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(pdf.toPath(), bytes);
        final boolean[] done = {false};
        // Both sends start on the test thread, the clean right after the PDF, and the wait is for
        // the clean's type-15 frame.
        SendMsgUtil.sendPDF(binder, pdf.getPath(), () -> done[0] = true);
        SendMsgUtil.sendClean(binder, 1);
        waitFor(() -> peer.framesOf(15).size() == 1);

        // By the time the later clean arrives, sendPDF's completion callback has run.
        assertTrue(done[0]);
        assertEquals(3, peer.frames.get(0).type);
        // The peer sees the PDF as one type-3 frame with every byte in order, and nothing beyond
        // it and the clean.
        assertArrayEquals(bytes, peer.frames.get(0).body);
        assertFalse(peer.frames.size() > 2);
    }
}
