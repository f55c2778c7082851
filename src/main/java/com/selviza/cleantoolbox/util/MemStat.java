/*
 * Asks the system's activity service once, in the constructor, to fill one MemoryInfo; both
 * getters then read those stored byte figures, which never refresh afterwards.
 */
package com.selviza.cleantoolbox.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory figures in bytes, read once when made.
 */
public class MemStat {
    private final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    public MemStat(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
    }

    public long getTotalMemory() {
        return memoryInfo.totalMem;
    }

    public long getUsedMemory() {
        // For example 4 GiB total with 1 GiB available gives 3 GiB used.
        return memoryInfo.totalMem - memoryInfo.availMem;
    }
}
