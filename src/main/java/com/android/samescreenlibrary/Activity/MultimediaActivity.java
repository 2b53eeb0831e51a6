/*
 * Lists the phone's songs and videos once storage read permission is granted, and on leaving tells
 * its caller whether this participant became chairman meanwhile. onCreate either builds the lists
 * at once or asks for READ_EXTERNAL_STORAGE. onRequestPermissionsResult builds them only on a
 * grant, so a denial leaves both containers empty. showLists fills the shared song list and the
 * static video list before it places the two fragments, so both lists are ready when the fragments
 * are created. finish turns the "sameScreenIsLocal" preference into the "type" result and removes
 * it.
 */
package com.android.samescreenlibrary.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.android.samescreenlibrary.Activity.multimedia_fragment.MusicFragment;
import com.android.samescreenlibrary.Activity.multimedia_fragment.VideoFragment;
import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.lib.AudioSingle_Manger;
import com.android.samescreenlibrary.lib.VideoModel;

/**
 * The phone's songs and videos while it casts: the meeting screens open it for OPEN_VIDEO_MUSIC when
 * their own cast starts, so what is played here shows on the projector. Leaving it answers them, and
 * they stop the cast; "type" is "nonchairman" when the meeting made this participant chairman
 * meanwhile (NonchairmanActivity keeps that as "sameScreenIsLocal" in the "data" preferences).
 */
public class MultimediaActivity extends AppCompatActivity {
    /**
     * Request code that ties the permission request in onCreate to its answer in
     * onRequestPermissionsResult.
     */
    private static final int READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showLists();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == READ_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showLists();
        }
    }

    private void showLists() {
        AudioSingle_Manger.getInstance().loadAudio(this);
        // The list is static and outlives this activity, so it is cleared first; without this each
        // new opening would append every video again.
        VideoFragment.videoList.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // With a null projection the query returns all columns, including DATA (the file
                // path); getColumnIndexOrThrow throws if that column were absent.
                VideoFragment.videoList.add(new VideoModel(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))));
            }
            cursor.close();
        }
        // Both fragments are placed in one transaction, after the lists are filled.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_container, new MusicFragment())
                .replace(R.id.video_container, new VideoFragment())
                .commit();
    }

    @Override
    public void finish() {
        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        Intent result = new Intent();
        result.putExtra("type", data.getBoolean("sameScreenIsLocal", false) ? "nonchairman" : "");
        // commit() writes synchronously, so the flag is already gone when the result goes back,
        // and the next opening reports "" unless it is set again.
        data.edit().remove("sameScreenIsLocal").commit();
        // The result must be set before super.finish() for the caller to receive it.
        setResult(RESULT_OK, result);
        super.finish();
    }
}
