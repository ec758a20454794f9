package com.cyrovia.videoconverter.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What several tests need of the host: a network, media made by ffmpeg, and the media scanner. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The host reports a connected Wi-Fi network, as a device online does. */
    public static void networkUp() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs {@code ffmpeg -y -loglevel error <args> <out>} and fails the test unless it succeeds. */
    public static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        assertEquals("ffmpeg " + command, 0, run(command).exitCode);
        return out;
    }

    /** One line per stream with its codec_type, then {@code duration=<seconds>}. */
    public static String probe(File f) throws IOException, InterruptedException {
        Result result = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type:format=duration", "-of", "default=noprint_wrappers=1:nokey=0",
                f.getPath()));
        assertEquals("ffprobe " + f + ": " + result.output, 0, result.exitCode);
        return result.output.replace("codec_type=", "");
    }

    /** Scans f into MediaStore as the app's own saves do and returns its Uri. */
    public static Uri scan(Context c, File f) {
        final AtomicReference<Uri> scanned = new AtomicReference<Uri>();
        MediaScannerConnection.scanFile(c, new String[]{f.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        scanned.set(uri);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("not scanned: " + f, scanned.get());
        return scanned.get();
    }

    private static Result run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(process.waitFor(), output);
    }

    private static final class Result {
        final int exitCode;
        final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }
}
