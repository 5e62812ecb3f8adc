/*
 * Maps the three radio modes between a device-side alias and a display name, parses either form
 * back into a constant, and tells whether changing from one mode to another needs a reboot. The
 * parsers return null only for null input. For text they do not recognise, they log a warning and
 * fall back to AUTO.
 */
package co.ralvenor.mobile.models.enums;

import timber.log.Timber;

public enum WifiMode {
    AUTO("auto", "Auto"),
    GPS_SYNC("tdma", "SRS"),
    WIFI_INTEROP("11ac/an/a", "WiFi-Interop");

    private final String alias;
    private final String name;

    WifiMode(String alias, String name) {
        this.alias = alias;
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when moving between WIFI_INTEROP and either AUTO or GPS_SYNC; AUTO to GPS_SYNC,
     * the same mode, or a null argument all give false.
     */
    public boolean isSwitchRequiresReboot(WifiMode another) {
        if (another == this) {
            return false;
        }

        if (((this == AUTO) || (this == GPS_SYNC)) && (another == WIFI_INTEROP)) {
            return true;
        }

        if ((this == WIFI_INTEROP) && ((another == GPS_SYNC) || (another == AUTO))) {
            return true;
        }

        return false;
    }

    public static WifiMode fromAlias(String alias) {
        if (alias == null) {
            return null;
        }

        for (WifiMode wifiMode : values()) {
            if (wifiMode.alias.equalsIgnoreCase(alias)) {
                return wifiMode;
            }
        }

        // The loop has already matched the three aliases ignoring case, so the only extra values
        // that reach WIFI_INTEROP here are csma and 802.11.
        if (alias.equalsIgnoreCase("auto")) {
            return AUTO;
        } else if (alias.equalsIgnoreCase("tdma")) {
            return GPS_SYNC;
        } else if (alias.equalsIgnoreCase("11ac/an/a") || alias.equalsIgnoreCase("csma") || alias.equalsIgnoreCase("802.11")) {
            return WIFI_INTEROP;
        } else {
            Timber.w("WiFiMode: Unknown alias %s. Using auto", alias);
            return AUTO;
        }
    }

    public static WifiMode fromName(String name) {
        if (name == null) {
            return null;
        }

        for (WifiMode wifiMode : values()) {
            if (wifiMode.name.equalsIgnoreCase(name)) {
                return wifiMode;
            }
        }

        if (name.equalsIgnoreCase("Auto")) {
            return AUTO;
        } else if (name.equalsIgnoreCase("SRS")) {
            return GPS_SYNC;
        } else if (name.equalsIgnoreCase("WiFi-Interop")) {
            return WIFI_INTEROP;
        } else {
            Timber.w("WiFiMode: Unknown alias %s. Using auto", name);
            return AUTO;
        }
    }

    public static WifiMode parseCompat(String compat) {
        if (compat == null) {
            return null;
        }

        // Trimming lets " srs " match the name SRS and give GPS_SYNC. Aliases, unlike names, must
        // match case exactly, so "TDMA" falls through to AUTO.
        compat = compat.trim();

        for (WifiMode wifiMode : values()) {
            if (wifiMode.name.equalsIgnoreCase(compat) || wifiMode.alias.equals(compat)) {
                return wifiMode;
            }
        }

        Timber.w("WiFiMode: Unknown alias %s. Using auto", compat);
        return AUTO;
    }
}
