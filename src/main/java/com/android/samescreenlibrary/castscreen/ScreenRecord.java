/*
 * Runs a whole cast on its own thread. run() registers a stop callback, builds the encoder and its
 * input surface, and opens the TCP link. It then points a virtual display at that surface and
 * loops, moving encoder output into the socket until mQuit is set. Either the projection's onStop
 * or release() sets mQuit, and the loop sees it within TIMEOUT_US. The finally block then frees
 * the encoder, the display and the socket. An IOException from the connect or from a send ends the
 * cast through that same cleanup.
 */
package com.android.samescreenlibrary.castscreen;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.android.baselibrary.BaseApplication;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Casts the screen to the projector: the MediaProjection mirrors the screen onto a virtual display
 * drawn into an H.264 encoder (Constant's size, frame rate, bit rate and I-frame interval), and each
 * encoded buffer goes to the projector (BaseApplication.ip) over a TCPSocket. The cast ends when the
 * projection is stopped (the meeting screens' mediaProjection.stop()) or on release().
 */
public class ScreenRecord extends Thread {
    private static final String TAG = "ScreenRecord";
    /**
     * Each dequeue waits at most 10,000 µs (10 ms), which bounds how late the loop notices mQuit.
     */
    private static final int TIMEOUT_US = 10000;

    private final MediaProjection mediaProjection;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mEncoder;
    private Surface mSurface;
    private VirtualDisplay mVirtualDisplay;
    private TCPSocket tcpSocket;
    /**
     * Written from the main thread (onStop) or by release()'s caller and read by this thread,
     * hence volatile.
     */
    private volatile boolean mQuit = false;

    public ScreenRecord(Context context, MediaProjection mediaProjection) {
        super(TAG);
        this.mediaProjection = mediaProjection;
    }

    public void release() {
        mQuit = true;
    }

    @Override
    public void run() {
        if (mediaProjection == null) {
            Log.e(TAG, "no screen-capture grant, nothing to cast");
            return;
        }
        try {
            // The callback runs on the main looper; it only sets the flag, and the drain loop acts
            // on it.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    mQuit = true;
                }
            }, new Handler(Looper.getMainLooper()));
            // The encoder must exist first, because the virtual display draws into its input
            // surface mSurface.
            prepareEncoder();
            tcpSocket = new TCPSocket(BaseApplication.ip, TCPSocket.PORT);
            // The link is connected before the virtual display exists, so frames are produced only
            // once they can be sent; a failed connect goes straight to cleanup.
            tcpSocket.connect();
            mVirtualDisplay = mediaProjection.createVirtualDisplay(TAG + "-display", Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT,
                    Constant.VIDEO_DPI, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null, null);
            Log.e(TAG, "created virtual display: " + mVirtualDisplay);
            recordVirtualDisplay();
        } catch (IOException e) {
            Log.e(TAG, "cast: " + e);
        } finally {
            releaseEncoder();
        }
    }

    private void prepareEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(Constant.MIME_TYPE, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
        // COLOR_FormatSurface makes the encoder take its input from a Surface, which
        // createInputSurface below requires.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Constant.VIDEO_BITRATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, Constant.VIDEO_FRAMERATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Constant.VIDEO_IFRAME_INTER);
        mEncoder = MediaCodec.createEncoderByType(Constant.MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only between configure and start.
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    /**
     * Sends each encoded buffer (the SPS/PPS config first, then the frames) as it comes out.
     */
    private void recordVirtualDisplay() throws IOException {
        while (!mQuit) {
            // A negative index (try again later, or a format or buffer change) is skipped, and the
            // loop polls again.
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer encoded = mEncoder.getOutputBuffer(index);
                // The buffer is copied out, starting at the reported offset, for exactly size
                // bytes; e.g. offset 0 and size 4096 give a 4096-byte array.
                byte[] bytes = new byte[mBufferInfo.size];
                encoded.position(mBufferInfo.offset);
                encoded.get(bytes);
                // The codec gets its buffer back before the network write, so it is not held while
                // send blocks.
                mEncoder.releaseOutputBuffer(index, false);
                // send blocks on a slow link, which in turn slows the draining of the encoder.
                tcpSocket.send(bytes);
            }
        }
    }

    private void releaseEncoder() {
        if (mEncoder != null) {
            // A codec must be stopped before it is released.
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        // Closing the socket ends the stream at the projector.
        if (tcpSocket != null) {
            tcpSocket.close();
        }
        Log.e(TAG, "cast ended");
    }
}
