/*
 * Builds the body for a WAN settings change, either empty or seeded from a G2WanConfig read from
 * the device. The outer object holds a SetWanConfig and a mode string. SetWanConfig inherits the
 * rate limiting, connection type, IP mode, PPPoE and PPTP settings from BaseWanConfig and adds
 * five address fields of its own. Seeding copies the inherited settings and the current addresses,
 * so a caller can load the present configuration, change a few values through setters and send the
 * rest back as they were read.
 */
package co.ralvenor.mobile.rest.g2.models.request;

import co.ralvenor.mobile.rest.g2.models.BaseWanConfig;
import co.ralvenor.mobile.rest.g2.models.response.G2WanConfig;

public class ChangeWanConfigRequest {
    /**
     * Both constructors assign this field, so getWanConfig returns null only after
     * setWanConfig(null) has been called.
     */
    private ChangeWanConfigRequest.SetWanConfig wanConfig;
    private String mode;

    /**
     * Copies only the WAN settings. Mode is not taken from config and stays null until setMode is
     * called, unlike the LAN change request, which copies its mode in its seeding constructor.
     */
    public ChangeWanConfigRequest(G2WanConfig config) {
        this.wanConfig = new SetWanConfig(config);
    }

    public ChangeWanConfigRequest() {
        this.wanConfig = new SetWanConfig();
    }

    public SetWanConfig getWanConfig() {
        return wanConfig;
    }

    public void setWanConfig(SetWanConfig wanConfig) {
        this.wanConfig = wanConfig;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public static class SetWanConfig extends BaseWanConfig {
        private String wanConfigIpAddress;
        private String wanConfigIpSubnetMask;
        private String wanConfigGateway;
        private String wanConfigPrimaryDnsAddress;
        private String wanConfigSecondaryDnsAddress;

        public SetWanConfig() {
        }

        /**
         * Calls config.getWanConfig() again for every field. A config whose getWanConfig returns
         * null throws NullPointerException on the first line, before any field is set. The
         * inherited values, including the PPPoE and PPTP user names and passwords, are copied as
         * they were read.
         */
        public SetWanConfig(G2WanConfig config) {
            setWanRateLimitingToggle(config.getWanConfig().getWanRateLimitingToggle());
            setWanRateLimitingUp(config.getWanConfig().getWanRateLimitingUp());
            setWanRateLimitingDown(config.getWanConfig().getWanRateLimitingDown());
            setWanConnectionType(config.getWanConfig().getWanConnectionType());
            setWanIpMode(config.getWanConfig().getWanIpMode());
            setPppoeAuthenticationType(config.getWanConfig().getPppoeAuthenticationType());
            setPppoeUserName(config.getWanConfig().getPppoeUserName());
            setPppoePassword(config.getWanConfig().getPppoePassword());
            setPppoeServiceName(config.getWanConfig().getPppoeServiceName());
            setPppoeMtuSize(config.getWanConfig().getPppoeMtuSize());
            setPppoeNailedup(config.getWanConfig().getPppoeNailedup());
            setPppoeIdleTime(config.getWanConfig().getPppoeIdleTime());
            setPppoeWanIpMode(config.getWanConfig().getPppoeWanIpMode());
            setPppoeWanIpAddress(config.getWanConfig().getPppoeWanIpAddress());
            setPptpUserName(config.getWanConfig().getPptpUserName());
            setPptpPassword(config.getWanConfig().getPptpPassword());
            setPptpNailup(config.getWanConfig().getPptpNailup());
            setPptpIdleTime(config.getWanConfig().getPptpIdleTime());
            setPptpMppeType(config.getWanConfig().getPptpMppeType());
            setPptpServerIpAddress(config.getWanConfig().getPptpServerIpAddress());
            setPptpMode(config.getWanConfig().getPptpMode());
            setPptpMtuSize(config.getWanConfig().getPptpMtuSize());
            setPptpIpAddress(config.getWanConfig().getPptpIpAddress());
            setPptpSubnetMask(config.getWanConfig().getPptpSubnetMask());
            setPptpGateway(config.getWanConfig().getPptpGateway());
            setPptpWanIpMode(config.getWanConfig().getPptpWanIpMode());
            setPptpWanIpAddress(config.getWanConfig().getPptpWanIpAddress());
            // Maps the wanCurrent* values reported in the read body onto the wanConfig* fields of
            // the write body, so that, for example, wanCurrentGateway becomes wanConfigGateway.
            // These fields belong to SetWanConfig itself rather than to BaseWanConfig, so they are
            // assigned directly instead of through inherited setters.
            this.wanConfigIpAddress = config.getWanConfig().getWanCurrentIpAddress();
            this.wanConfigIpSubnetMask = config.getWanConfig().getWanCurrentSubnetMask();
            this.wanConfigGateway = config.getWanConfig().getWanCurrentGateway();
            this.wanConfigPrimaryDnsAddress = config.getWanConfig().getWanCurrentPrimaryDnsAddress();
            this.wanConfigSecondaryDnsAddress = config.getWanConfig().getWanCurrentSecondaryDnsAddress();
        }

        public String getWanConfigIpAddress() {
            return wanConfigIpAddress;
        }

        public void setWanConfigIpAddress(String wanConfigIpAddress) {
            this.wanConfigIpAddress = wanConfigIpAddress;
        }

        public String getWanConfigIpSubnetMask() {
            return wanConfigIpSubnetMask;
        }

        public void setWanConfigIpSubnetMask(String wanConfigIpSubnetMask) {
            this.wanConfigIpSubnetMask = wanConfigIpSubnetMask;
        }

        public String getWanConfigGateway() {
            return wanConfigGateway;
        }

        public void setWanConfigGateway(String wanConfigGateway) {
            this.wanConfigGateway = wanConfigGateway;
        }

        public String getWanConfigPrimaryDnsAddress() {
            return wanConfigPrimaryDnsAddress;
        }

        public void setWanConfigPrimaryDnsAddress(String wanConfigPrimaryDnsAddress) {
            this.wanConfigPrimaryDnsAddress = wanConfigPrimaryDnsAddress;
        }

        public String getWanConfigSecondaryDnsAddress() {
            return wanConfigSecondaryDnsAddress;
        }

        public void setWanConfigSecondaryDnsAddress(String wanConfigSecondaryDnsAddress) {
            this.wanConfigSecondaryDnsAddress = wanConfigSecondaryDnsAddress;
        }
    }
}
