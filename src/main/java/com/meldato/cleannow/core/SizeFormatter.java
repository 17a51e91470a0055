/*
 * Formats byte counts by dividing by 1024 until the value is under 1024 or the unit is TB.
 */
package com.meldato.cleannow.core;

import java.util.Locale;

/**
 * Byte counts as text in steps of 1024: "512B", "1.5MB". The parts form gives the number and the
 * unit apart.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size) {
        return formatSize((float) size);
    }

    public static String formatSize(float size) {
        String[] parts = formatSizeParts(size);
        return parts[0] + parts[1];
    }

    public static String[] formatSizeParts(long size) {
        return formatSizeParts((float) size);
    }

    public static String[] formatSizeParts(float size) {
        int unit = 0;
        // Nothing goes past TB: 2048 TB prints as 2048.0TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Bytes show no decimals and larger units show one; the default locale picks the decimal
        // mark, e.g. 1.5 or 1,5.
        return new String[]{String.format(Locale.getDefault(), unit == 0 ? "%.0f" : "%.1f", size), UNITS[unit]};
    }
}
