/*
 * Wi-Fi security types looked up by alias, with lenient parsing of a few other spellings.
 */
package co.ralvenor.mobile.models.enums;

public enum SecurityType {
    WPA_PSK1("Pre-Shared-Key"),
    TYPE_802_1_x("Enterprise"),
    OPEN("Open");

    private final String alias;

    SecurityType(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * An exact, case-sensitive alias match comes first. Then "WPA" and "WEP" in any case map to
     * WPA_PSK1, and "OPEN" in any case maps to OPEN, so "open" resolves although the alias is
     * "Open". Null gives null, and anything else throws.
     */
    public static SecurityType fromAlias(String alias) {
        if (alias == null)
            return null;
        for (SecurityType m : values())
            if (m.alias.equals(alias))
                return m;
        if (alias.equalsIgnoreCase("WPA")) {
            return SecurityType.WPA_PSK1;
        } else if (alias.equalsIgnoreCase("WEP")) {
            return SecurityType.WPA_PSK1;
        } else if (alias.equalsIgnoreCase("OPEN")) {
            return SecurityType.OPEN;
        }
        throw new IllegalArgumentException("Unknown alias: " + alias);
    }

    /**
     * def replaces only the exception for an unknown alias. A null input still returns null.
     */
    public static SecurityType fromAlias(String alias, SecurityType def) {
        try {
            return fromAlias(alias);
        } catch (Throwable t) {
            return def;
        }
    }
}
