/*
 * Sorts a firmware version string into a coarse release group and compares groups. versionFor
 * tests the patterns in a fixed order and returns the first match, or VERSION_UNKNOWN for null or
 * when nothing matches. The comparisons use declaration order, so the constants must stay listed
 * from oldest to newest, and VERSION_UNKNOWN, declared last, counts as newer than every known
 * group.
 */
package co.ralvenor.mobile.models.enums;

import java.util.Arrays;
import java.util.List;

public enum SimpleFirmwareVersion {
    VERSION_2_0_0_BETA,
    VERSION_2_0_0_BETA_212,
    VERSION_2_0_x,
    VERSION_2_1_x,
    VERSION_2_2_x,
    VERSION_2_3_x_ALPHA,
    VERSION_2_3_x_C5C_CUSTOM,
    VERSION_2_3_x,
    VERSION_2_4_x,
    VERSION_2_5_x,
    VERSION_2_6_x,

    /**
     * Being last, this makes newerOrAtLeast true for any non-null argument, and olderThen false
     * for every argument.
     */
    VERSION_UNKNOWN;

    public static final String BETA_FIRMWARE_CODE_STRING = "2.0.0-beta-191";

    /**
     * Allows one optional space on either side of the second hyphen, so both "2.0.0-beta-191" and
     * "2.0.0-beta - 191" match.
     */
    private static final String VERSION_2_0_0_BETA_ENTRY =
            "2\\.0\\.0\\-beta[ ]?\\-[ ]?191";

    private static final String VERSION_2_0_0_BETA_212_ENTRY =
            "2\\.0\\.0\\-beta\\-FW\\-C59\\-212";

    /**
     * The leading and trailing .{0,} let the version number sit anywhere in the text, so
     * "FW-2.0.17-rel" matches this group.
     */
    private static final String VERSION_2_0_x_ENTRY = ".{0,}2\\.0\\.\\d+.{0,}";

    private static final String VERSION_2_1_x_ENTRY = ".{0,}2\\.1\\.\\d+.{0,}";

    private static final String VERSION_2_2_x_ENTRY = ".{0,}2\\.2\\.\\d+.{0,}";
    /**
     * Compared with contains, so only an exact, whole-string match counts.
     */
    private static final List<String> extraVersions2_2_0 = Arrays.asList(
            "u-jdoe-CFIVE-1054-FW-C5R22288-2",
            "u-jdoe-MobileTestBuild-FW-C5R22288-7",
            "PRIVATE-"
    );

    /**
     * Checked before the general 2.3 pattern, so this exact string maps to
     * VERSION_2_3_x_C5C_CUSTOM rather than VERSION_2_3_x.
     */
    private static final String VERSION_2_3_0_C5C_DEFAULT_ENTRY =
            "2\\.3\\.0-FWREL-RELC0-31";

    private static final String VERSION_2_3_x_ENTRY = ".{0,}2\\.3\\.\\d+.{0,}";

    private static final String VERSION_2_4_x_ENTRY = ".{0,}2\\.4\\.\\d+.{0,}";

    private static final String VERSION_2_5_x_ENTRY = ".{0,}2\\.5\\.\\d+.{0,}";

    private static final String VERSION_2_6_x_ENTRY = ".{0,}2\\.6\\.\\d+.{0,}";

    public boolean isBeta() {
        return this == VERSION_2_0_0_BETA || this == VERSION_2_0_0_BETA_212;
    }

    /**
     * A null argument gives false, as it also does for newerOrAtLeast.
     */
    public boolean olderThen(SimpleFirmwareVersion version) {
        return version != null && ordinal() < version.ordinal();
    }

    public boolean newerOrAtLeast(SimpleFirmwareVersion version) {
        return version != null && ordinal() >= version.ordinal();
    }

    public boolean olderOrSame(SimpleFirmwareVersion version) {
        return olderThen(version) || this == version;
    }

    /**
     * The beta patterns must be tested before the 2.0 pattern, because "2.0.0-beta-191" would also
     * match VERSION_2_0_x_ENTRY.
     */
    public static SimpleFirmwareVersion versionFor(String firmwareVersion) {
        if (firmwareVersion == null) {
            return VERSION_UNKNOWN;
        }
        if (firmwareVersion.matches(VERSION_2_0_0_BETA_ENTRY)) {
            return VERSION_2_0_0_BETA;
        } else if (firmwareVersion.matches(VERSION_2_0_0_BETA_212_ENTRY)) {
            return VERSION_2_0_0_BETA_212;
        } else if (firmwareVersion.matches(VERSION_2_0_x_ENTRY)) {
            return VERSION_2_0_x;
        } else if (firmwareVersion.matches(VERSION_2_1_x_ENTRY)) {
            return VERSION_2_1_x;
        } else if (firmwareVersion.matches(VERSION_2_2_x_ENTRY) ||
                extraVersions2_2_0.contains(firmwareVersion)) {
            return VERSION_2_2_x;
        } else if (firmwareVersion.matches(VERSION_2_3_0_C5C_DEFAULT_ENTRY)) {
            return VERSION_2_3_x_C5C_CUSTOM;
        } else if (firmwareVersion.matches(VERSION_2_3_x_ENTRY)) {
            return VERSION_2_3_x;
        } else if (firmwareVersion.matches(VERSION_2_4_x_ENTRY)) {
            return VERSION_2_4_x;
        } else if (firmwareVersion.matches(VERSION_2_5_x_ENTRY)) {
            return VERSION_2_5_x;
        } else if (firmwareVersion.matches(VERSION_2_6_x_ENTRY)) {
            return VERSION_2_6_x;
        }
        return VERSION_UNKNOWN;
    }
}
