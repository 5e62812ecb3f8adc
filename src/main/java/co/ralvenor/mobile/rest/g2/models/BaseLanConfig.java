/*
 * LAN settings held as three strings: an IP mode, a guest IP address and a guest subnet mask.
 */
package co.ralvenor.mobile.rest.g2.models;

public class BaseLanConfig {
    /**
     * Free text rather than an enum, so no value is checked here.
     */
    private String lanIpMode;
    private String lanGuestIpAddress;
    private String lanGuestSubnetMask;

    public String getLanIpMode() {
        return lanIpMode;
    }

    public void setLanIpMode(String lanIpMode) {
        this.lanIpMode = lanIpMode;
    }

    public String getLanGuestIpAddress() {
        return lanGuestIpAddress;
    }

    public void setLanGuestIpAddress(String lanGuestIpAddress) {
        this.lanGuestIpAddress = lanGuestIpAddress;
    }

    public String getLanGuestSubnetMask() {
        return lanGuestSubnetMask;
    }

    public void setLanGuestSubnetMask(String lanGuestSubnetMask) {
        this.lanGuestSubnetMask = lanGuestSubnetMask;
    }
}
