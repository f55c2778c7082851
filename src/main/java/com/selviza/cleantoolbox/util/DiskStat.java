package com.selviza.cleantoolbox.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Internal storage figures in bytes, and the device's total RAM.
 */
public class DiskStat {

    public long getTotalSpace() {
        return getTotalInternalMemorySize();
    }

    public long getUsedSpace() {
        return getTotalInternalMemorySize() - getAvailableInternalMemorySize();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    /**
     * Total RAM in megabytes, from the MemTotal line of /proc/meminfo, which counts kilobytes.
     */
    public static long readTotalRam() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
                }
            }
        } finally {
            reader.close();
        }
        throw new IOException("No MemTotal in /proc/meminfo");
    }

    /**
     * A byte count as a short text, e.g. "1.5 GB".
     */
    public static String convertToStringRepresentation(long value) {
        return CleanUtil.format(value, " ");
    }
}
