package com.selviza.cleantoolbox.model;

import android.graphics.drawable.Drawable;

/**
 * One app found by a scan: its label, its size in bytes and its icon.
 */
public class EntityInfo {
    public String name;
    private long size;
    private Drawable res;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Drawable getRes() {
        return res;
    }

    public void setRes(Drawable res) {
        this.res = res;
    }
}
