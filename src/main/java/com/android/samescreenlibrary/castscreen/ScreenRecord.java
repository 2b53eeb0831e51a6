package com.android.samescreenlibrary.castscreen;

import android.content.Context;
import android.media.projection.MediaProjection;

/**
 * Records the screen from the MediaProjection and sends it to the projector. Only what the
 * meeting screens need to run; the capture and the stream come with screen casting (J32).
 */
public class ScreenRecord extends Thread {
    public ScreenRecord(Context context, MediaProjection mediaProjection) {
    }

    public void release() {
    }
}
