// Stand-in for the phone's media store (the MediaStore provider, authority "media", a device part): indexes the song, video and picture files found under the phone's storage folder.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers content://media/external/audio/media, .../video/media, .../images/media[/ID] and .../audio/albums/ID from the files
 * under root, read at each query. As in the media store, every file has an _id (its place in the walk
 * of root, in path order) and every folder holding songs is an album, whose album_art is the first
 * picture in it. Titles come from the file names, artists are "<unknown>" (no tags are read), durations
 * 0. Selections and sort orders are not applied.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm");
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png");
    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "album_id", "album", "duration", "_size", "is_music", "mime_type"};
    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "_display_name", "title", "duration", "_size", "mime_type"};
    private static final String[] IMAGE_COLUMNS = {"_id", "_data", "_display_name", "_size", "mime_type"};

    private final File root;

    public MediaStoreProvider(File root) {
        this.root = root;
    }

    /** Makes this the phone's media store, over the files under root. */
    public static MediaStoreProvider install(File root) {
        MediaStoreProvider provider = new MediaStoreProvider(root);
        ShadowContentResolver.registerProviderInternal("media", provider);
        return provider;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<File> files = new ArrayList<>();
        walk(root, files);
        List<File> albums = new ArrayList<>();
        for (File f : files) if (kind(f, AUDIO) && !albums.contains(f.getParentFile())) albums.add(f.getParentFile());
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] columns;
        if (path.size() == 4 && path.get(1).equals("audio") && path.get(2).equals("albums")) {
            columns = new String[] {"_id", "album", "album_art"};
            int id = Integer.parseInt(path.get(3));
            if (id >= 1 && id <= albums.size()) {
                File album = albums.get(id - 1);
                Map<String, Object> row = new HashMap<>();
                row.put("_id", id);
                row.put("album", album.getName());
                for (File f : files) if (f.getParentFile().equals(album) && kind(f, PICTURE) && !row.containsKey("album_art")) row.put("album_art", f.getPath());
                rows.add(row);
            }
        } else if (path.size() == 3 && path.get(2).equals("media") && (path.get(1).equals("audio") || path.get(1).equals("video"))) {
            boolean audio = path.get(1).equals("audio");
            columns = audio ? AUDIO_COLUMNS : VIDEO_COLUMNS;
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                if (!kind(f, audio ? AUDIO : VIDEO)) continue;
                Map<String, Object> row = new HashMap<>();
                String name = f.getName();
                row.put("_id", i + 1);
                row.put("_data", f.getPath());
                row.put("_display_name", name);
                row.put("title", name.substring(0, name.lastIndexOf('.')));
                row.put("duration", 0);
                row.put("_size", f.length());
                row.put("mime_type", (audio ? "audio/" : "video/") + extension(f));
                if (audio) {
                    row.put("artist", "<unknown>");
                    row.put("album_id", albums.indexOf(f.getParentFile()) + 1);
                    row.put("album", f.getParentFile().getName());
                    row.put("is_music", 1);
                }
                rows.add(row);
            }
        } else if (path.size() >= 3 && path.get(1).equals("images") && path.get(2).equals("media")) {
            columns = IMAGE_COLUMNS;
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                if (!kind(f, PICTURE) || (path.size() == 4 && !path.get(3).equals(String.valueOf(i + 1)))) continue;
                Map<String, Object> row = new HashMap<>();
                row.put("_id", i + 1);
                row.put("_data", f.getPath());
                row.put("_display_name", f.getName());
                row.put("_size", f.length());
                row.put("mime_type", "image/" + extension(f));
                rows.add(row);
            }
        } else {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int c = 0; c < values.length; c++) values[c] = row.get(cursor.getColumnName(c));
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void walk(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) walk(f, into);
            else into.add(f);
        }
    }

    private static String extension(File f) {
        String name = f.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean kind(File f, List<String> extensions) {
        return f.getName().contains(".") && extensions.contains(extension(f));
    }

    @Override public boolean onCreate() { return true; }
    /**
     * Every URI gets a null type in this stub, whereas the real media store reports a MIME type
     * for the media URIs it serves.
     */
    @Override public String getType(Uri uri) { return null; }
    /**
     * In this stub, insert returns null and stores nothing, and delete and update below change
     * nothing and report 0 rows. The real media store adds, removes and edits rows, and returns
     * the new row's URI or the number of rows changed. Here, rows come only from the files found
     * under root at each query.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
