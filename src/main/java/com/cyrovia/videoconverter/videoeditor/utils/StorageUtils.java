package com.cyrovia.videoconverter.videoeditor.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders under external storage. They are made when this class is first used, before
 * anything is written to them.
 */
public class StorageUtils {

    public static final String FOLDER_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoConverter";

    public static final String FOLDER_AUDIO = FOLDER_APP + File.separator + "Mp3";

    public static final String FOLDER_PHOTO = FOLDER_APP + File.separator + "Photo";

    public static final String FOLDER_TMP = FOLDER_APP + File.separator + ".tmp";

    static {
        new File(FOLDER_AUDIO).mkdirs();
        new File(FOLDER_PHOTO).mkdirs();
        new File(FOLDER_TMP).mkdirs();
    }
}
