/*
 * A player started through actionStart, which packs the file path and an optional album-art path
 * into the intent. onCreate reads them back under the same keys, "path" and "album_add".
 */
package com.android.samescreenlibrary.Activity.play_video;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.samescreenlibrary.R;

/**
 * Plays a local song or video file; a song shows its album art when it has one.
 */
public class PlayerActivity extends AppCompatActivity {

    public static void actionStart(Context context, String path, String album_add) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("album_add", album_add);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        String album_add = getIntent().getStringExtra("album_add");
        // Only when an art path is given is album_view made visible; a video or a song without art
        // skips this.
        if (album_add != null) {
            ImageView albumView = findViewById(R.id.album_view);
            // decodeFile returns null for an unreadable file, which leaves the view with no image.
            albumView.setImageBitmap(BitmapFactory.decodeFile(album_add));
            albumView.setVisibility(View.VISIBLE);
        }
        VideoView videoView = findViewById(R.id.video_view);
        // The MediaController adds play, pause and seek controls over the VideoView, which also
        // plays song files.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // start() may come before the file is prepared; VideoView begins playback once preparation
        // finishes.
        videoView.start();
    }
}
