package com.selviza.cleantoolbox.model;

import android.graphics.drawable.Drawable;

/**
 * One app found by a scan task. Ordered by size, so a sort followed by a reverse puts the largest
 * first.
 */
public class JunkInfo implements Comparable<JunkInfo> {
    public String name;
    public long mSize; // Size in Bytes.
    public String mPackageName;
    public Drawable bitmap;
    public boolean mIsChild;
    public boolean mIsVisible;
    /**
     * Share of the scan done when this entry was found, in percent.
     */
    public double progress;

    @Override
    public int compareTo(JunkInfo another) {
        return Long.compare(mSize, another.mSize);
    }
}
