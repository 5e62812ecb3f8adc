/*
 * Holds the networks found by an SSID scan. Each DiscoveredWirelessNetwork records an SSID, signal
 * readings, security type, wifi mode and an SSID type derived at construction. Their natural order
 * groups networks by that type, then puts the strongest current signal first, then orders by SSID.
 */
package co.ralvenor.mobile.models;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SsidType;
import co.ralvenor.mobile.models.enums.WifiMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ScanSsidResult {
    /**
     * Starts as an immutable empty list, so adding to the list from getNetworks before networks
     * are set throws UnsupportedOperationException.
     */
    private List<DiscoveredWirelessNetwork> networks = Collections.emptyList();

    public ScanSsidResult() { }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * show here. setNetworks, by contrast, keeps the reference it is given.
     */
    public ScanSsidResult(List<DiscoveredWirelessNetwork> networks) {
        this.networks = new ArrayList<>(networks);
    }

    public List<DiscoveredWirelessNetwork> getNetworks() {
        return networks;
    }

    public void setNetworks(List<DiscoveredWirelessNetwork> networks) {
        this.networks = networks;
    }

    public static class DiscoveredWirelessNetwork implements Comparable<DiscoveredWirelessNetwork> {
        /**
         * Formatted with Locale.US so the digits are always ASCII; a reading of -65 becomes "-65
         * dB".
         */
        private static final String WITH_UNITS_PATTERN = "%d dB";

        private boolean auto;
        private String ssid;
        private int currentSignal;
        private int bestSignal;
        private SecurityType securityType;

        /**
         * Both constructors overwrite this through SsidType.get.
         */
        private SsidType ssidType = SsidType.TRIRD_PARTY;
        private WifiMode wifiMode = WifiMode.WIFI_INTEROP;

        /**
         * Shorthand for an open, third-party, non-auto network in WIFI_INTEROP mode.
         */
        public DiscoveredWirelessNetwork(String ssid, int currentSignal, int bestSignal) {
            this(ssid, currentSignal, bestSignal, false, SecurityType.OPEN, false, WifiMode.WIFI_INTEROP);
        }

        public DiscoveredWirelessNetwork(String ssid, int currentSignal, int bestSignal, boolean auto,
                SecurityType securityType, boolean isMimosaSsid, WifiMode wifiMode) {
            this.ssid = ssid;
            this.currentSignal = currentSignal;
            this.bestSignal = bestSignal;
            this.auto = auto;
            // The SSID type is derived from the Mimosa flag and the security type, so it has
            // no setter of its own.
            this.ssidType = SsidType.get(isMimosaSsid, securityType);
            this.securityType = securityType;
            this.wifiMode = wifiMode;
        }

        public boolean isAuto() {
            return auto;
        }

        public void setAuto(boolean auto) {
            this.auto = auto;
        }

        public SsidType getSsidType() {
            return ssidType;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getCurrentSignal() {
            return currentSignal;
        }

        public void setCurrentSignal(int currentSignal) {
            this.currentSignal = currentSignal;
        }

        public int getBestSignal() {
            return bestSignal;
        }

        public void setBestSignal(int bestSignal) {
            this.bestSignal = bestSignal;
        }

        public String bestSignalWithUnits() {
            return String.format(Locale.US, WITH_UNITS_PATTERN, bestSignal);
        }

        public String currentSignalWithUnits() {
            return String.format(Locale.US, WITH_UNITS_PATTERN, currentSignal);
        }

        public WifiMode getWifiMode() {
            return wifiMode;
        }

        public void setWifiMode(WifiMode wifiMode) {
            this.wifiMode = wifiMode;
        }

        public SecurityType getSecurityType() {
            return securityType;
        }

        /**
         * Orders by SsidType declaration order first, then by current signal descending, then by
         * SSID ascending. With the same type and signals of -60 and -70, another minus this is
         * -10, so the -60 network sorts first. The SSID tie-break needs a non-null ssid on both
         * sides.
         */
        @Override
        public int compareTo(@NonNull DiscoveredWirelessNetwork another) {
            int t = ssidType.compareTo(another.ssidType);
            if (t != 0)
                return t;
            t = another.currentSignal - currentSignal;
            if (t == 0) {
                return ssid.compareTo(another.ssid);
            } else {
                return t;
            }
        }
    }
}
