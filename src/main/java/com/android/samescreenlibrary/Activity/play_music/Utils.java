/*
 * Reads every external audio row from MediaStore, turns each into a Music record with its album
 * art path, and keeps only titles ending in ".mp3". Kept tracks are numbered from 1 in query
 * order. Each call replaces the static list, and song holds the last row read. formatTime converts
 * milliseconds to minutes and seconds.
 */
package com.android.samescreenlibrary.Activity.play_music;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static  Music song;
    public static ArrayList<Music> list ;

    private static final String TAG = "Utils";

    public static List<Music> getmusic(Context context){

        list = new ArrayList<Music>();


        // No selection is given, so all audio rows come back; IS_MUSIC is only the sort order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Audio.Media.IS_MUSIC);

        // Advanced only for kept tracks, so ids run 1..n without gaps.
        int id = 0;

        if(cursor!=null){
            while (cursor.moveToNext() ){
                song = new Music();
                song.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                /*getalbum_add*/

                String album_id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Log.e(TAG,"1111111111111album_id: "+album_id);
                // One extra albums query runs for every row.
                song.album_add = getAlbumArt(context,album_id);
                Log.i(TAG, "getmusic: "+song.album_add);
                Log.i(TAG, "getmusic: "+song.path);

                //动态获取演唱者
                if(song.song == null){
                    // Rows with no display name are logged and never added.
                    Log.e(TAG, "getmusic: 有没有"+song.song);
                }else {
                    // Text before the first dash replaces the ARTIST value, e.g. "A-B-C.mp3" gives
                    // singer "A" and song "B-C.mp3".
                    if(song.song.contains("-")){
                        // The limit of 2 keeps any later dashes inside the title.
                        String[] parts = song.song.split("-", 2);
                        song.singer = parts[0];
                        song.song = parts[1];
                        Log.i(TAG, "getmusic name: "+song.song);
                        Log.i(TAG, "getmusic lenght: "+song.song.split(".").length);
                    }
                    if (song.song.endsWith(".mp3")){
                        // For example "B-C.mp3" becomes "B-C".
                        song.song = song.song.split(".mp3")[0];
                        song.id = ++id;
                        list.add(song);
                    }
                }
            }
            cursor.close();
        }
        return list;

    }

    /**
     * Integer division drops leftover milliseconds and minutes are not capped, e.g. 65000 gives
     * "1:05" and 3700000 gives "61:40".
     */
    public static String formatTime(int time){
        int s = (time/1000)%60;
        int m = time/1000/60;
        // Seconds below 10 get a leading zero, so 600000 gives "10:00".
        if (s < 10){
            return m+":"+"0"+s;
        }
        return m+":"+s;
    }

    /**
     * Looks up the album row by appending album_id to the albums URI and reads only its album_art
     * column.
     */
    private static String getAlbumArt(Context context,String album_id){
        String path_add;
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{"album_art"};
        Cursor cursor = context.getContentResolver().query(
                Uri.parse(mUriAlbums+"/"+album_id),projection,null,null,null);
        // With no matching row the result is null, which MusicAdapter shows as an empty image.
        if (cursor.getCount()>0 && cursor.getColumnCount()>0){
            cursor.moveToNext();
            path_add =cursor.getString(0);
        }else {
            path_add = null;
        }
        cursor.close();
        return path_add;
    }
}
