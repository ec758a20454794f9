package com.dalnevel.util;

import android.content.Context;

/**
 * Mutable static text settings shared through the class: a context, the text, a size of 30, an
 * opacity value of 3 and a click position starting at -1.
 */
public class UtilsText {

    public static Context mContext;

    public static String TextUpdate = "Do not dwell in the past, do not dream of the future, concentrate the mind on the present moment.- Buddha";

    public static int TextSizeProgsVal = 30;

    public static int TextOpaProgsVal = 3;

    public static int posclick = -1;
}
