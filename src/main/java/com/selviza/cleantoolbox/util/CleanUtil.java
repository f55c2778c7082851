package com.selviza.cleantoolbox.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte counts as short texts in 1024-based units.
 */
public class CleanUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * For example "12.5 MB".
     */
    public static String formatShortFileSize(Context context, long number) {
        return format(number, " ");
    }

    /**
     * Number and unit joined by one dash, for example "12.5-MB", so callers can split them.
     */
    public static String formatShortFileSizeWithDash(Context context, long number) {
        return format(number, "-");
    }

    static String format(long number, String separator) {
        double value = number;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The number always uses a dot, so Double.parseDouble can read it back.
        DecimalFormat decimalFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(value) + separator + UNITS[unit];
    }
}
