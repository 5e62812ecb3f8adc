package co.ralvenor.mobile.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date formats of the cloud (firmware, inventory) and of the radios' uptime values.
 */
public class DateUtils {

    /** Publication date of a firmware file in the cloud's list. */
    public static final DateFormat FIRMWARE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static final String[] INVENTORY_DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy"};

    /** An uptime such as "12:03:04" or "3 days, 12:03:04". */
    private static final Pattern UPTIME = Pattern.compile("^\\s*(?:(\\d+)\\s*days?,?\\s*)?(\\d+):(\\d{2}):(\\d{2})\\s*$");

    /** A number of days such as "3 days", or nothing. */
    private static final Pattern DAYS = Pattern.compile("^\\s*(\\d+)\\s*(?:days?)?\\s*$");

    private DateUtils() {
    }

    /**
     * REST uptime ("3 days, 12:03:04" or "12:03:04") in milliseconds; any other shape throws.
     */
    public static long parseRestUptime(String uptime) {
        Matcher matcher = UPTIME.matcher(uptime == null ? "" : uptime);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not an uptime: " + uptime);
        }
        long days = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(1));
        return TimeUnit.DAYS.toMillis(days)
                + TimeUnit.HOURS.toMillis(Long.parseLong(matcher.group(2)))
                + TimeUnit.MINUTES.toMillis(Long.parseLong(matcher.group(3)))
                + TimeUnit.SECONDS.toMillis(Long.parseLong(matcher.group(4)));
    }

    /**
     * Web dashboard uptime: days ("3 days", may be empty) and a time of "HH:MM:SS".
     */
    public static long parseWebUptime(String date, String time) {
        long days = 0;
        Matcher matcher = DAYS.matcher(date == null ? "" : date);
        if (matcher.matches()) {
            days = Long.parseLong(matcher.group(1));
        }
        return TimeUnit.DAYS.toMillis(days) + parseRestUptime(time);
    }

    /**
     * The local time at which an access point with this uptime was rebooted.
     */
    public static String accessPointRebootTimeLocal(String uptime) {
        return formatZonedDateTime(new Date(System.currentTimeMillis() - parseRestUptime(uptime)));
    }

    /** A date and time fit for a file name. */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(date);
    }

    public static String formatIsoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatZonedDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US).format(date);
    }

    /**
     * Milliseconds of an inventory date, or 0 when there is none or it can't be read.
     */
    public static long parseInventoryDateIfExists(String date) {
        if (StringUtils.isEmpty(date)) {
            return 0;
        }
        for (String pattern : INVENTORY_DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(date).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
