package com.dalnevel.util;

import com.dalnevel.model.MediaObject;

import java.util.ArrayList;

/**
 * Holds two mutable statics: a font file name and a shared list of MediaObject entries.
 */
public class FileUtils {

    public static String appFontTitle = "AVENIRLTSTD-MEDIUM.OTF";

    public static ArrayList<MediaObject> cursorData = new ArrayList<>();
}
