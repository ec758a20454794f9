// Stands in for the device's media scanner: under Robolectric, MediaScannerConnection.scanFile
// adds each scanned file to MediaStore under its own path (or refreshes its row), with the
// details a device's scanner reads from the file (duration by the host's ffprobe), then calls the
// listener with the path and the row's Uri on the main looper.
package com.cyrovia.videoconverter.videoeditor.host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; i < paths.length; i++) {
            final String path = paths[i];
            String mimeType = mimeTypes != null && i < mimeTypes.length ? mimeTypes[i] : null;
            final Uri uri = scan(context.getContentResolver(), new File(path), mimeType);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanCompleted(path, uri);
                    }
                });
            }
        }
    }

    /** Adds or refreshes the file's row; null when the file does not exist, as on a device. */
    private static Uri scan(ContentResolver resolver, File file, String mimeType) {
        if (!file.isFile()) {
            return null;
        }
        String path = file.getAbsolutePath();
        if (mimeType == null) {
            String name = file.getName();
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        }
        Uri table = table(mimeType);
        Uri uri = null;
        Cursor cursor = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = Uri.withAppendedPath(table, cursor.getString(0));
            }
            cursor.close();
        }
        if (uri == null) {
            // The fake provider refuses _data and names the file itself, in a folder it allows:
            // the row is made with its defaults and pointed at the real file below.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            if (mimeType != null) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
            uri = resolver.insert(table, values);
        }
        File parent = file.getParentFile();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        String dir = parent.getAbsolutePath() + "/";
        if (dir.startsWith(root + "/")) {
            String relative = dir.substring(root.length() + 1);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relative.isEmpty() ? "/" : relative);
        }
        if (mimeType != null && (mimeType.startsWith("video/") || mimeType.startsWith("audio/"))) {
            Long duration = duration(path);
            if (duration != null) {
                values.put(MediaStore.MediaColumns.DURATION, duration);
            }
        }
        resolver.update(uri, values, null, null);
        return uri;
    }

    private static Uri table(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video/")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (mimeType != null && mimeType.startsWith("audio/")) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        if (mimeType != null && mimeType.startsWith("image/")) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri("external");
    }

    /** The file's duration in milliseconds, as ffprobe reads it; null when it cannot. */
    private static Long duration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (process.waitFor() == 0 && out.matches("[0-9.]+")) {
                return Math.round(Double.parseDouble(out) * 1000);
            }
        } catch (Exception e) {
            // Not a media file ffprobe can read: no duration, as on a device.
        }
        return null;
    }
}
