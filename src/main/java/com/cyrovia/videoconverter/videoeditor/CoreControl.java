package com.cyrovia.videoconverter.videoeditor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video jobs of the app, each one run of the ffmpeg program through ShellUtils. Every output
 * file is overwritten, since the dialogs create it empty beforehand. A run that ffmpeg ends with
 * an error throws an IOException.
 */
public class CoreControl {

    private static final String FFMPEG = "ffmpeg";

    /**
     * ffmpeg runs in this folder.
     */
    private File workFolder;

    /**
     * The ffmpeg program is found on the PATH, so the context is not needed to locate it.
     */
    public CoreControl(Context context, File workFolder) {
        this.workFolder = workFolder;
    }

    private void run(ShellUtils.ShellCallback callback, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<String>();
        cmd.add(FFMPEG);
        cmd.add("-y");
        cmd.addAll(Arrays.asList(args));
        if (ShellUtils.execute(cmd, workFolder, callback) != 0) {
            throw new IOException(FFMPEG + " failed: " + cmd);
        }
    }

    /**
     * Copies the picture of video to out, leaving the sound out.
     */
    public void removeSound(File video, String out, ShellUtils.ShellCallback callback) throws IOException, InterruptedException {
        run(callback, "-i", video.getAbsolutePath(), "-map", "0:v", "-c:v", "copy", "-an", out);
    }

    /**
     * Puts the picture of video together with the sound of audio. The result ends with the shorter
     * of the two.
     */
    public void combineSoundVideo(File video, File audio, String out, ShellUtils.ShellCallback callback) throws IOException, InterruptedException {
        run(callback, "-i", video.getAbsolutePath(), "-i", audio.getAbsolutePath(),
                "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-shortest", out);
    }

    /**
     * Saves the sound of video as an MP3.
     */
    public void extractMp3(String video, String out, ShellUtils.ShellCallback callback) throws IOException, InterruptedException {
        run(callback, "-i", video, "-vn", "-c:a", "libmp3lame", "-b:a", "128k", out);
    }

    /**
     * Saves the frame of video shown at time (as hh:mm:ss.mmm) as one picture.
     */
    public void extractFrames(String video, String out, String time, ShellUtils.ShellCallback callback) throws IOException, InterruptedException {
        run(callback, "-ss", time, "-i", video, "-frames:v", "1", out);
    }
}
