package com.android.samescreenlibrary.lib;

import android.content.Context;

import com.android.samescreenlibrary.Activity.play_music.Music;
import com.android.samescreenlibrary.Activity.play_music.Utils;

import java.util.ArrayList;

/**
 * The phone's songs, as play_music.Utils reads them from the media store; MusicFragment lists this
 * one list.
 */
public class AudioSingle_Manger {
    private static volatile AudioSingle_Manger singleton;
    public final ArrayList<Music> audioModelArrayList = new ArrayList<>();

    public static AudioSingle_Manger getInstance() {
        if (singleton == null) {
            synchronized (AudioSingle_Manger.class) {
                if (singleton == null) {
                    singleton = new AudioSingle_Manger();
                }
            }
        }
        return singleton;
    }

    /**
     * Reads the list again from the media store.
     */
    public void loadAudio(Context context) {
        audioModelArrayList.clear();
        audioModelArrayList.addAll(Utils.getmusic(context));
    }
}
