package co.ralvenor.mobile.utils;

import co.ralvenor.mobile.models.enums.C5Model;

import java.util.regex.Pattern;

public class C5SerialUtils {

	private static final Pattern SERIAL_PATTERN = Pattern.compile("(\\d{10})|(\\d{2}(-\\d{4}){2})");

	private static final String EMPTY = "";
	private static final String DELIMITER = "-";
	private static final int TOTAL_LENGTH = 10;
	private static final int SERIAL_PART_1_LENGTH = 2;
	private static final int SERIAL_PART_2_LENGTH = 4;
	private static final int SERIAL_PART_3_LENGTH = 4;
	private static final int UNLOCK_CODE_PART_LENGTH = 3;

    /**
     * Builds a formatted serial string from a raw serial string.
     * Applies the delimiters at the correct positions.
     *
     * @param rawSerial The raw serial string without delimiters.
     * @return The formatted serial string.
     */
    public static String buildSerialString(String rawSerial) {
        // Limit to max length
        if (rawSerial.length() > TOTAL_LENGTH) {
            rawSerial = rawSerial.substring(0, TOTAL_LENGTH);
        }

        // Extract parts of the rawSerial
        String part3 = rawSerial.length() > 6 ? rawSerial.substring(6, Math.min(TOTAL_LENGTH, rawSerial.length())) : EMPTY;
        String part2 = rawSerial.length() > 2 ? rawSerial.substring(2, Math.min(SERIAL_PART_1_LENGTH + SERIAL_PART_2_LENGTH, rawSerial.length())) : EMPTY;
        String part1 = rawSerial.length() > 0 ? rawSerial.substring(0, Math.min(SERIAL_PART_1_LENGTH, rawSerial.length())) : EMPTY;

        // Build the result
        StringBuilder serialBuilder = new StringBuilder();
        if (!part1.isEmpty()) {
            serialBuilder.append(part1).append(part1.length() == SERIAL_PART_1_LENGTH ? DELIMITER : EMPTY);
        }
        if (!part2.isEmpty()) {
            serialBuilder.append(part2).append(part2.length() == SERIAL_PART_2_LENGTH ? DELIMITER : EMPTY);
        }
        if (!part3.isEmpty()) {
            serialBuilder.append(part3);
        }

        return serialBuilder.toString();
    }

	/**
	 * Checks if the provided serial number matches the expected format.
	 * <p>
	 * The serial number can be in one of the following valid formats:
	 * - A 10-digit numeric string (e.g., "1234567890").
	 * - A string with digits separated by dashes in the format "XX-XXXX-XXXX".
	 *
	 * @param serial The serial number to be validated.
	 *
	 * @return @true if serial is valid, @false if not.
	 */
	public static boolean isValidSerial(String serial) {
		if (StringUtils.isEmpty(serial)) {
			return false;
		}
		String testString = serial.replaceAll(DELIMITER, "");
		return testString.matches(SERIAL_PATTERN.pattern());
	}

	public static String extractDigits(String serial) {
		if (!isValidSerial(serial)) {
			throw new IllegalArgumentException("Invalid format of serial number! " + serial);
		}
		return serial.replaceAll(DELIMITER, "");
	}

	public static String formatSerial(String serial) {
		if (serial == null || serial.length() <= SERIAL_PART_1_LENGTH) {
			return serial;
		}
		StringBuilder sb = new StringBuilder(serial);
		if (serial.length() > 5) {
			sb.insert(SERIAL_PART_1_LENGTH, DELIMITER);
			sb.insert(SERIAL_PART_1_LENGTH + SERIAL_PART_2_LENGTH + 1, DELIMITER);
			return sb.toString();
		} else { //3 to 5
			return sb.insert(SERIAL_PART_1_LENGTH, DELIMITER)
					.toString();
		}
	}

	public static String formatUnlockCode(String unlockCode) {
		if (unlockCode == null || unlockCode.length() <= 3) {
			return unlockCode;
		}
		StringBuilder sb = new StringBuilder(unlockCode);
		if (unlockCode.length() > 6) {
			sb.insert(3, DELIMITER);
			sb.insert(3 + UNLOCK_CODE_PART_LENGTH + 1, DELIMITER);
			return sb.toString();
		} else { //4 to 6
			return sb.insert(3, DELIMITER)
					.toString();
		}
	}

	/**
	 * Retrieves the type of C5 based on the serial number.
	 *
	 * @param serialNumber The serial number of the C5 device.
	 *
	 * @return The corresponding {@link C5Model} or null if the serial number is empty.
	 */
	public static C5Model getC5Type(String serialNumber) {
		if (StringUtils.isEmpty(serialNumber)) {
			return null;
		}
		// C5X serial numbers start with '310','311','312' or '313'.
		if (serialNumber.startsWith("310")
				|| serialNumber.startsWith("311")
				|| serialNumber.startsWith("312")
				|| serialNumber.startsWith("313")) {
			return C5Model.C5X;
		} else {
			return C5Model.C5;
		}
	}
}
