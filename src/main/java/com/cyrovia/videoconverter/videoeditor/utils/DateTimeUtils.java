package com.cyrovia.videoconverter.videoeditor.utils;

import java.util.Locale;

public class DateTimeUtils {

    /**
     * Milliseconds as hh:mm:ss.mmm, the time form ffmpeg takes; 65250 gives 00:01:05.250.
     */
    public static String formatMillis(int millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }
}
