/*
 * Captures microphone audio as 16 kHz mono 16-bit PCM on a background thread and hands each chunk
 * to the registered callback. audioRecord builds the recorder. startRecord rebuilds it if it is
 * missing or uninitialised, starts it and launches the read loop. stopRecord clears the volatile
 * recording flag that ends the loop, waits up to a second for the loop, then stops the recorder.
 */
package voicecontrol.jalvolor.com.sylinhiray.SylinAudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * description:麦克风采集 - 16 kHz 单声道 16 位 PCM，每读到一块就交给回调
 */
public class SylinAudioLiveTool {
    private static final String TAG = "SylinAudioLiveTool";
    public static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private int bufferSize;
    private volatile boolean recording;
    private Thread recordThread;
    private OnAudioCaptureCallback onAudioCaptureCallback;

    public interface OnAudioCaptureCallback {
        void onPCMDataAvailable(byte[] data, int length);
    }

    public void setOnAudioCaptureCallback(OnAudioCaptureCallback onAudioCaptureCallback) {
        this.onAudioCaptureCallback = onAudioCaptureCallback;
    }

    /** Builds the recorder (again, if it could not start before the record permission was given). */
    public void audioRecord() {
        // getMinBufferSize returns a negative error code when it fails, and max replaces that with
        // 2048 too, so the buffer is always at least 2048 bytes.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), 2048);
        try {
            // A constructor failure is logged and leaves audioRecord null, which startRecord
            // treats as unable to record and returns without starting.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        } catch (RuntimeException e) {
            Log.e(TAG, "audioRecord: " + e);
            audioRecord = null;
        }
    }

    public synchronized void startRecord() {
        // A second startRecord while recording returns here, so only one read thread runs at a
        // time.
        if (recording) return;
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord();
        }
        if (audioRecord == null) return;
        audioRecord.startRecording();
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int length = audioRecord.read(buffer, 0, buffer.length);
                    if (length > 0 && onAudioCaptureCallback != null) {
                        // Each chunk is copied so the callback keeps its own array while the loop
                        // reuses buffer; a read of 0 or a negative error code is dropped. For
                        // example, a 2048-byte chunk holds 1024 samples, which is 64 ms at 16 kHz.
                        byte[] data = new byte[length];
                        System.arraycopy(buffer, 0, data, 0, length);
                        onAudioCaptureCallback.onPCMDataAvailable(data, length);
                    }
                }
            }
        }, "SylinAudioLive");
        recordThread.start();
    }

    public synchronized void stopRecord() {
        if (!recording) return;
        recording = false;
        try {
            // join waits at most 1000 ms; after that the recorder is stopped whether or not the
            // loop has ended.
            recordThread.join(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
    }
}
