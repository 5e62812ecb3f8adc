/*
 * LAN addressing modes looked up by their alias text.
 */
package co.ralvenor.mobile.models.enums;

public enum LanMode {
    STATIC("Static"),
    DHCP("DHCP");

    private final String alias;

    LanMode(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Matching ignores case, so "dhcp" gives DHCP. Null gives null, and an unknown alias throws.
     */
    public static LanMode fromAlias(String alias) {
        if (alias == null)
            return null;
        for (LanMode m : values())
            if (m.alias.equalsIgnoreCase(alias))
                return m;
        throw new IllegalArgumentException("Unknown alias: " + alias);
    }

    /**
     * def is returned only for an unknown alias. A null alias still gives null, because that path
     * throws nothing.
     */
    public static LanMode fromAlias(String alias, LanMode def) {
        try {
            return fromAlias(alias);
        } catch (Throwable t) {
            return def;
        }
    }
}
