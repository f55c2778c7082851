/*
 * Holds one category of scan results: a type code matching one of the constants, a display name
 * and icon, the child junk entries and their combined byte size.
 */
package com.selviza.cleantoolbox.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class JunkGroup {

    public static final int GROUP_PROCESS = 0;

    public static final int GROUP_CACHE = 1;

    public static final int GROUP_APK = 2;

    public static final int GROUP_TMP = 3;

    public static final int GROUP_LOG = 4;

    public static final int GROUP_ADV = 5;

    /**
     * No constant takes the value 6, so the codes do not form a contiguous range.
     */
    public static final int GROUP_THUMB = 7;


    public Bitmap bitmap;
    public String mName;
    public ArrayList<JunkInfo> mChildren;
    public long mSize; // Size in Bytes.

}
