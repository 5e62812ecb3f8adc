/*
 * Holds the LAN settings as read from the device: a mode string and a CurrentLanConfig.
 * CurrentLanConfig adds the addresses currently in use to the settings it inherits from
 * BaseLanConfig. ChangeLanConfigRequest takes one of these in its constructor to seed a change
 * request, copying the mode, the inherited values and the current IP, mask and DNS addresses.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import co.ralvenor.mobile.rest.g2.models.BaseLanConfig;

public class CurrentLanConfigResponse {
    /**
     * Stays null until setLanConfig is called. ChangeLanConfigRequest passes it to SetLanConfig
     * without a null check, so seeding a request from a response with no LAN config throws.
     */
    private CurrentLanConfig lanConfig;
    private String mode;

    public CurrentLanConfig getLanConfig() {
        return lanConfig;
    }

    public void setLanConfig(CurrentLanConfig lanConfig) {
        this.lanConfig = lanConfig;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public static class CurrentLanConfig extends BaseLanConfig {

        private String lanCurrentIpAddress;
        private String lanCurrentSubnetMask;
        /**
         * This is the only address field here with no counterpart in
         * ChangeLanConfigRequest.SetLanConfig, so it can be read but is not sent back in a change
         * request.
         */
        private String lanCurrentGateway;
        private String lanCurrentPrimaryDnsAddress;
        private String lanCurrentSecondaryDnsAddress;

        public String getLanCurrentIpAddress() {
            return lanCurrentIpAddress;
        }

        public void setLanCurrentIpAddress(String lanCurrentIpAddress) {
            this.lanCurrentIpAddress = lanCurrentIpAddress;
        }

        public String getLanCurrentSubnetMask() {
            return lanCurrentSubnetMask;
        }

        public void setLanCurrentSubnetMask(String lanCurrentSubnetMask) {
            this.lanCurrentSubnetMask = lanCurrentSubnetMask;
        }

        public String getLanCurrentGateway() {
            return lanCurrentGateway;
        }

        public void setLanCurrentGateway(String lanCurrentGateway) {
            this.lanCurrentGateway = lanCurrentGateway;
        }

        public String getLanCurrentPrimaryDnsAddress() {
            return lanCurrentPrimaryDnsAddress;
        }

        public void setLanCurrentPrimaryDnsAddress(String lanCurrentPrimaryDnsAddress) {
            this.lanCurrentPrimaryDnsAddress = lanCurrentPrimaryDnsAddress;
        }

        public String getLanCurrentSecondaryDnsAddress() {
            return lanCurrentSecondaryDnsAddress;
        }

        public void setLanCurrentSecondaryDnsAddress(String lanCurrentSecondaryDnsAddress) {
            this.lanCurrentSecondaryDnsAddress = lanCurrentSecondaryDnsAddress;
        }
    }
}
