/*
 * Builds the body for a LAN settings change, either empty and filled through setters, or seeded
 * from a CurrentLanConfigResponse so that only the values being changed need to be set afterward.
 * The outer object pairs a mode string with a SetLanConfig. SetLanConfig inherits its settings
 * from BaseLanConfig and adds the IP address, subnet mask and two DNS address fields that go into
 * the change.
 */
package co.ralvenor.mobile.rest.g2.models.request;

import co.ralvenor.mobile.rest.g2.models.BaseLanConfig;
import co.ralvenor.mobile.rest.g2.models.response.CurrentLanConfigResponse;

public class ChangeLanConfigRequest {
    /**
     * Initialized here so that a request made with the no-argument constructor returns an empty
     * SetLanConfig from getLanConfig rather than null; the copying constructor replaces this
     * instance.
     */
    private SetLanConfig lanConfig = new SetLanConfig();
    private String mode;

    public ChangeLanConfigRequest() {
    }

    /**
     * Copies both the mode and the LAN settings from a read response. A null response, or one
     * whose getLanConfig returns null, throws NullPointerException.
     */
    public ChangeLanConfigRequest(CurrentLanConfigResponse response) {
        this.mode = response.getMode();
        this.lanConfig = new SetLanConfig(response.getLanConfig());
    }

    public SetLanConfig getLanConfig() {
        return lanConfig;
    }

    public void setLanConfig(SetLanConfig lanConfig) {
        this.lanConfig = lanConfig;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public static class SetLanConfig extends BaseLanConfig {
        private String lanConfigIpAddress;
        private String lanConfigIpSubnetMask;
        private String lanConfigPrimaryDnsAddress;
        private String lanConfigSecondaryDnsAddress;

        public SetLanConfig() {
        }

        /**
         * Copies the inherited IP mode and guest values through their setters, then maps each
         * lanCurrent* value onto the matching lanConfig* field. The response's lanCurrentGateway
         * is not carried over, because this class has no gateway field.
         */
        public SetLanConfig(CurrentLanConfigResponse.CurrentLanConfig config) {
            setLanIpMode(config.getLanIpMode());
            setLanGuestIpAddress(config.getLanGuestIpAddress());
            setLanGuestSubnetMask(config.getLanGuestSubnetMask());
            lanConfigIpAddress = config.getLanCurrentIpAddress();
            lanConfigIpSubnetMask = config.getLanCurrentSubnetMask();
            lanConfigPrimaryDnsAddress = config.getLanCurrentPrimaryDnsAddress();
            lanConfigSecondaryDnsAddress = config.getLanCurrentSecondaryDnsAddress();
        }

        public String getLanConfigIpAddress() {
            return lanConfigIpAddress;
        }

        public void setLanConfigIpAddress(String lanConfigIpAddress) {
            this.lanConfigIpAddress = lanConfigIpAddress;
        }

        public String getLanConfigIpSubnetMask() {
            return lanConfigIpSubnetMask;
        }

        public void setLanConfigIpSubnetMask(String lanConfigIpSubnetMask) {
            this.lanConfigIpSubnetMask = lanConfigIpSubnetMask;
        }

        public String getLanConfigPrimaryDnsAddress() {
            return lanConfigPrimaryDnsAddress;
        }

        public void setLanConfigPrimaryDnsAddress(String lanConfigPrimaryDnsAddress) {
            this.lanConfigPrimaryDnsAddress = lanConfigPrimaryDnsAddress;
        }

        public String getLanConfigSecondaryDnsAddress() {
            return lanConfigSecondaryDnsAddress;
        }

        public void setLanConfigSecondaryDnsAddress(String lanConfigSecondaryDnsAddress) {
            this.lanConfigSecondaryDnsAddress = lanConfigSecondaryDnsAddress;
        }
    }
}
