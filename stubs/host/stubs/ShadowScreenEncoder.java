// Stand-in for the phone's H.264 hardware encoder fed from an input Surface (MediaCodec, a device part): a Robolectric shadow (robolectric.properties shadows=) giving out the stream a screen encoder gives.
package stubs;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * After start(): first the codec config (SPS and PPS NAL units), then one frame per 1/KEY_FRAME_RATE s,
 * an IDR frame every KEY_I_FRAME_INTERVAL s and P slices between, each KEY_BIT_RATE/8/KEY_FRAME_RATE
 * bytes, in Annex-B form (00 00 00 01 before each NAL unit). The pictures carry no image: no screen
 * is drawn on the host.
 */
@Implements(MediaCodec.class)
public class ShadowScreenEncoder {
    private MediaFormat format;
    private ByteBuffer out;
    private long startNanos;
    private int frames = -1; // -1: the codec config comes next

    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        this.format = format;
    }

    @Implementation
    protected Surface createInputSurface() {
        return new Surface();
    }

    @Implementation
    protected void start() {
        int rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        out = ByteBuffer.allocate(Math.max(64, format.getInteger(MediaFormat.KEY_BIT_RATE) / 8 / rate));
        startNanos = System.nanoTime();
    }

    @Implementation
    protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        int rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        if (frames < 0) {
            out.clear();
            nal(0x67, 12); // SPS
            nal(0x68, 4);  // PPS
            info.set(0, out.position(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            frames = 0;
            return 0;
        }
        long dueUs = frames * 1_000_000L / rate;
        long waitUs = dueUs - (System.nanoTime() - startNanos) / 1000;
        try {
            if (waitUs > timeoutUs) {
                Thread.sleep(timeoutUs / 1000);
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            if (waitUs > 0) Thread.sleep(waitUs / 1000);
        } catch (InterruptedException e) {
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        boolean key = frames % (rate * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)) == 0;
        out.clear();
        nal(key ? 0x65 : 0x41, out.capacity() - 5);
        info.set(0, out.position(), dueUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        frames++;
        return 0;
    }

    /** A start code, the NAL header and a body with no zero byte (so no false start code). */
    private void nal(int header, int bodySize) {
        out.put(new byte[] {0, 0, 0, 1, (byte) header});
        for (int i = 0; i < bodySize; i++) out.put((byte) (1 + Math.floorMod(frames + i, 255)));
    }

    @Implementation
    protected ByteBuffer getOutputBuffer(int index) {
        ByteBuffer b = out.duplicate();
        b.flip();
        return b;
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
    }

    @Implementation
    protected void stop() {
    }

    @Implementation
    protected void release() {
    }
}
