/*
 * Small static helpers that treat a null string like an empty one, pad text on the left and round
 * numeric text to two decimals.
 */
package co.ralvenor.mobile.utils;

import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Compares two strings treating null as "".
     */
    public static boolean isEqualIfNullMeansEmpty(String first, String second) {
        return (first == null ? "" : first).equals(second == null ? "" : second);
    }

    public static String leftPad(String value, int length, char padding) {
        StringBuilder builder = new StringBuilder(value == null ? "" : value);
        // Pads one character at a time; a value already at or above length comes back unchanged,
        // never cut. Example: "7", 3, '0' gives "007".
        while (builder.length() < length) {
            builder.insert(0, padding);
        }
        return builder.toString();
    }

    /**
     * "12.3456" gives "12.35"; a value that is not a number is returned as it is.
     */
    public static String formatTwoDecimalPoints(String value) {
        try {
            // Locale.US keeps '.' as the decimal mark.
            return String.format(Locale.US, "%.2f", Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }
}
