/*
 * Writes tiny files into Music and Movies folders of a temporary root, exposes them through the
 * stub MediaStoreProvider, grants storage reading and opens MultimediaActivity. The tests lay out
 * its song and video lists. They read the first song row's title and singer, taken from the file
 * name, and click rows. They then check that the intent started for the player carries the file
 * path and the folder's cover image. For video, they check the path the PlayerActivity's VideoView
 * is given.
 */
package com.android.samescreenlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.samescreenlibrary.Activity.MultimediaActivity;
import com.android.samescreenlibrary.Activity.play_video.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.MediaStoreProvider;

/** The phone's songs and videos, from its media store, open in the player. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    /**
     * A fresh folder for each test serves as the storage root handed to the provider, and it is
     * deleted after the test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void songAndVideoFromTheMediaStoreOpenInThePlayer() throws Exception {
        File music = sdcard.newFolder("Music");
        File cover = file(music, "cover.jpg");
        File song = file(music, "歌手-歌名.mp3");
        File video = file(sdcard.newFolder("Movies"), "会议.mp4");
        // Installed before the activity is built, because the rows are asserted straight after
        // setup.
        MediaStoreProvider.install(sdcard.getRoot());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MultimediaActivity host = Robolectric.setupActivity(MultimediaActivity.class);

        View row = first(host.findViewById(R.id.music_recycler_view));
        // The name 歌手-歌名.mp3 is split at its dash: the part after it, without the extension, is
        // the title, and the part before it is the singer.
        assertEquals("歌名", ((TextView) row.findViewById(R.id.song_view)).getText().toString());
        assertEquals("歌手", ((TextView) row.findViewById(R.id.singer_view)).getText().toString());
        row.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(song.getPath(), player.getStringExtra("path"));
        // album_add carries the cover.jpg found in the song's own folder.
        assertEquals(cover.getPath(), player.getStringExtra("album_add"));

        first(host.findViewById(R.id.video_recycler_view)).performClick();
        player = shadowOf(app).getNextStartedActivity();
        // The player intent builds a PlayerActivity, whose VideoView must have been handed the
        // video file's path.
        VideoView screen = Robolectric.buildActivity(PlayerActivity.class, player).setup().get().findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(screen).getVideoPath());
    }

    @Test
    public void songNamedWithSeveralDashesKeepsTheRestOfItsTitle() throws Exception {
        // With two dashes only the first one splits, so the title keeps everything after it:
        // 歌名-现场版.
        file(sdcard.newFolder("Music"), "歌手-歌名-现场版.mp3");
        MediaStoreProvider.install(sdcard.getRoot());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MultimediaActivity host = Robolectric.setupActivity(MultimediaActivity.class);

        View row = first(host.findViewById(R.id.music_recycler_view));
        assertEquals("歌名-现场版", ((TextView) row.findViewById(R.id.song_view)).getText().toString());
        assertEquals("歌手", ((TextView) row.findViewById(R.id.singer_view)).getText().toString());
    }

    private static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // Three bytes, so that each file exists with some content.
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return f;
    }

    private static View first(RecyclerView list) {
        // A RecyclerView creates no row views until it is measured and laid out. An exact 720 by
        // 1000 size gives it room to bind the first row, which getChildAt(0) then returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list.getChildAt(0);
    }
}
