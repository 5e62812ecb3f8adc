/*
 * Rewrites device identifiers: MAC strings get colons every two characters and are upper-cased,
 * and serials get dashes at fixed places.
 */
package co.ralvenor.mobile.utils;

public class FormattingUtils {

    public static String formatMac(String orig) {
        orig = orig.replaceAll(":", "");
        StringBuilder mac = new StringBuilder(orig.length() / 2);
        for (int i = 0; i < orig.length(); i++) {
            // A colon goes before every even index after 0, so "aabbcc" becomes "AA:BB:CC".
            if (i > 0 && i % 2 == 0) {
                mac.append(':');
            }
            mac.append(orig.charAt(i));
        }
        return mac.toString().toUpperCase();
    }

    public static String formatSerial(String orig) {
        orig = orig.replaceAll("-", "");
        StringBuilder serial = new StringBuilder(orig.length() + 2);
        serial.append(orig);
        // Dashes go before original characters 2 and 6, so AB12345CD becomes AB-1234-5CD. Fewer
        // than 6 characters after stripping throws StringIndexOutOfBoundsException.
        serial.insert(2, '-');
        serial.insert(7, '-');
        return serial.toString();
    }
}
