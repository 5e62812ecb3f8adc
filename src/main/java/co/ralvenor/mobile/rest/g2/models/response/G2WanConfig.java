/*
 * Holds the WAN settings as read from the device: a mode string and a CurrentWanConfig.
 * CurrentWanConfig adds the addresses currently in use to the settings inherited from
 * BaseWanConfig. ChangeWanConfigRequest.SetWanConfig is seeded from this object, copying the
 * inherited values and mapping each wanCurrent* address onto its wanConfig* field. The mode held
 * here is not copied into the change request.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import co.ralvenor.mobile.rest.g2.models.BaseWanConfig;

public class G2WanConfig {
    private String mode;
    /**
     * Null until setWanConfig is called. SetWanConfig's copying constructor calls getWanConfig
     * with no check and throws NullPointerException if it is null.
     */
    private CurrentWanConfig wanConfig;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public CurrentWanConfig getWanConfig() {
        return wanConfig;
    }

    public void setWanConfig(CurrentWanConfig wanConfig) {
        this.wanConfig = wanConfig;
    }

    public static class CurrentWanConfig extends BaseWanConfig {
        private String wanCurrentIpAddress;
        private String wanCurrentSubnetMask;
        private String wanCurrentGateway;
        private String wanCurrentPrimaryDnsAddress;
        private String wanCurrentSecondaryDnsAddress;

        public String getWanCurrentIpAddress() {
            return wanCurrentIpAddress;
        }

        public void setWanCurrentIpAddress(String wanCurrentIpAddress) {
            this.wanCurrentIpAddress = wanCurrentIpAddress;
        }

        public String getWanCurrentSubnetMask() {
            return wanCurrentSubnetMask;
        }

        public void setWanCurrentSubnetMask(String wanCurrentSubnetMask) {
            this.wanCurrentSubnetMask = wanCurrentSubnetMask;
        }

        public String getWanCurrentGateway() {
            return wanCurrentGateway;
        }

        public void setWanCurrentGateway(String wanCurrentGateway) {
            this.wanCurrentGateway = wanCurrentGateway;
        }

        public String getWanCurrentPrimaryDnsAddress() {
            return wanCurrentPrimaryDnsAddress;
        }

        public void setWanCurrentPrimaryDnsAddress(String wanCurrentPrimaryDnsAddress) {
            this.wanCurrentPrimaryDnsAddress = wanCurrentPrimaryDnsAddress;
        }

        public String getWanCurrentSecondaryDnsAddress() {
            return wanCurrentSecondaryDnsAddress;
        }

        public void setWanCurrentSecondaryDnsAddress(String wanCurrentSecondaryDnsAddress) {
            this.wanCurrentSecondaryDnsAddress = wanCurrentSecondaryDnsAddress;
        }
    }
}
