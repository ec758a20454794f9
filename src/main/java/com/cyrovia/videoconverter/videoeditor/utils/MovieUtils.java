package com.cyrovia.videoconverter.videoeditor.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names of saved results. Type 1 is an MP3, type 2 an MP4.
 */
public class MovieUtils {

    private static String extension(int type) {
        return type == 1 ? ".mp3" : ".mp4";
    }

    /**
     * A default name stamped with the current time, e.g. Video_20240131_142501.mp4.
     */
    public static String genFileName(int type) {
        String prefix = type == 1 ? "Audio_" : "Video_";
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension(type);
    }

    public static String creatFileName(String name, int type) {
        return name + extension(type);
    }

    public static boolean isExistFileMp3(String fileName) {
        return new File(StorageUtils.FOLDER_AUDIO, fileName).exists();
    }

    public static boolean isExistFileVideo(String fileName) {
        return new File(StorageUtils.FOLDER_APP, fileName).exists();
    }
}
