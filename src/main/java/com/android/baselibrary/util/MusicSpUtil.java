/*
 * One app-wide instance plays a short beep on the system stream when button_music is stored true;
 * the ToneGenerator is made on the first beep and reused after.
 */
package com.android.baselibrary.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** A short click sound on a remote key press, when the setting button_music is on. */
public class MusicSpUtil {

    private static MusicSpUtil instance;
    private final Context context;
    private ToneGenerator toneGenerator;

    private MusicSpUtil(Context context) {
        // Keeping the application context means the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MusicSpUtil instance(Context context) {
        if (instance == null) {
            instance = new MusicSpUtil(context);
        }
        return instance;
    }

    public void play_music() {
        if (SpUtils.getBoolean(context, SpUtils.button_music, false)) {
            if (toneGenerator == null) {
                // Volume 80 is on ToneGenerator's 0 to 100 scale; the 60 passed to startTone below
                // is the beep length in milliseconds.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 60);
        }
    }
}
